/*
 * Gson model whose single field is filled from the JSON key "query", so getQuery returns null when
 * that key is absent.
 */
package com.gardanix.desktoplauncher.computerlauncher.network.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardanix.desktoplauncher.computerlauncher.weather.model.Query;

public class ForecastResponse {
    @SerializedName("query")
    @Expose
    private Query query;

    public Query getQuery() {
        return query;
    }
}
