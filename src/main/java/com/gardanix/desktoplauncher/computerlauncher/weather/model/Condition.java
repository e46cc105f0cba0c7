/*
 * Gson model for a weather condition object, filled by reflection from the keys named in
 * @SerializedName and read only through its getters.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "condition" object: temperature (Fahrenheit), condition text and condition code, all strings.
 */
public class Condition {

    @SerializedName("temp")
    @Expose
    private String temp;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("code")
    @Expose
    private String code;

    public String getTemp() {
        return temp;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}
