/*
 * Gson model for one link with a url and a display name; either field stays null when its key is
 * missing from the JSON.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkItem {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
