/*
 * Gson model for the "results" node, holding the channel that carries location and item data.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Results {

    @SerializedName("channel")
    @Expose
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }


}
