/*
 * Gson model that holds one city name; getCity returns null when the JSON has no "city" key.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the "city" key is read, and Gson skips every other location key.
 */
public class Location {

    @SerializedName("city")
    @Expose
    private String city;

    public String getCity() {
        return city;
    }
}
