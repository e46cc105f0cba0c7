/*
 * Gson model for a weather channel, filled from the JSON keys "location" and "item"; a missing key
 * leaves its getter returning null.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("location")
    @Expose
    private Location location;

    @SerializedName("item")
    @Expose
    private Item item;

    public Location getLocation() {
        return location;
    }


    public Item getItem() {
        return item;
    }
}
