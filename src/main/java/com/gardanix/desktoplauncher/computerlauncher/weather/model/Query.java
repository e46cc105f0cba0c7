/*
 * Gson model for the top query node, holding its "results" object, from which Results leads on to
 * Channel.
 */
package com.gardanix.desktoplauncher.computerlauncher.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Query {

    @SerializedName("results")
    @Expose
    private Results results;

    public Results getResults() {
        return results;
    }
}
