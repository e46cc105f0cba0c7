/*
 * Gson model for one theme in a listing, read only through getters. Every field carries @Expose,
 * so a Gson configured to exclude fields without that annotation still fills them. Boxed fields
 * stay null when their key is missing. count and suggest are primitives, so they fall back to 0
 * and false.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeItem {

    /**
     * Filled from "theme_id"; idTheme below is a separate field read from "id_theme".
     */
    @SerializedName("theme_id")
    @Expose
    private String themeId;
    @SerializedName("time")
    @Expose
    private Integer time;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("feature")
    @Expose
    private Integer feature;
    @SerializedName("banner")
    @Expose
    private String bannerUrl;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("url_download")
    @Expose
    private String downloadUrl;
    @SerializedName("des")
    @Expose
    private String description;
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("sell_status")
    @Expose
    private String sellStatus;
    @SerializedName("price_old")
    @Expose
    private Integer oldPrice;
    /**
     * Primitive, so a missing or null "count" leaves 0 rather than null.
     */
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("suggest")
    @Expose
    private boolean suggest;
    /**
     * Boxed, so unlike suggest it can be null when "active" is absent.
     */
    @SerializedName("active")
    @Expose
    private Boolean active;
    /**
     * Independent of themeId; the two are read from different JSON keys and may differ.
     */
    @SerializedName("id_theme")
    @Expose
    private String idTheme;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTime() {
        return time;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public Integer getFeature() {
        return feature;
    }

    public String getThemeId() {
        return themeId;
    }

    public Integer getOldPrice() {
        return oldPrice;
    }

    public String getSellStatus() {
        return sellStatus;
    }

    public Boolean getActive() {
        return active;
    }

    public String getIdTheme() {
        return idTheme;
    }

    public int getCount() {
        return count;
    }

    public boolean isSuggest() {
        return suggest;
    }
}
