/*
 * Immutable holder of four display strings, all set in the constructor and exposed only through
 * getters. The temperature is kept as text, so its unit and format are whatever the caller passed
 * in.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

/**
 * The start menu's weather tile: condition text, temperature, icon character and place.
 */
public class WeatherItem {
    private String state;
    private String temperature;
    private String icon;
    private String location;

    public WeatherItem(String state, String temperature, String icon, String location) {
        this.state = state;
        this.temperature = temperature;
        this.icon = icon;
        this.location = location;
    }

    public String getState() {
        return state;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocation() {
        return location;
    }
}
