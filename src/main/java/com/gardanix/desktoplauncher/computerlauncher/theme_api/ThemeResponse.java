/*
 * Gson model for a response carrying the list of themes under the key "themes"; the list stays
 * null when the key is absent.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeResponse {

    @SerializedName("themes")
    @Expose
    private List<ThemeItem> themes = null;

    public List<ThemeItem> getThemes() {
        return themes;
    }
}
