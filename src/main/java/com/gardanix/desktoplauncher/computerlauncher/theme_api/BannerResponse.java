/*
 * Gson model for a response holding a list of links under the JSON key "banner"; the list stays
 * null when the key is absent.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {

    @SerializedName("banner")
    @Expose
    private List<LinkItem> banners = null;

    public List<LinkItem> getBanners() {
        return banners;
    }
}
