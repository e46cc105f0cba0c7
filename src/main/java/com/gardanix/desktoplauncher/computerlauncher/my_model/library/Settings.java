/*
 * Lets a SettingsBuilder travel as one Serializable value inside a Settings. The builder's fifteen
 * generic fields serve two vocabularies: the plain setters and getters, and theme-store aliases
 * that forward to them. A value set under one name is therefore read back under the other, and two
 * aliases that share a field overwrite each other.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

/**
 * Wraps one SettingsBuilder. That builder must stay Serializable for a Settings to serialize.
 */
public class Settings implements Serializable {
    private SettingsBuilder builder;

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * SettingsBuilder().setName("a").setCount(3).build(). Unset ints are 0, booleans false and
     * strings null.
     */
    public static class SettingsBuilder implements Serializable {
        private int position;
        private String label;
        private String name;
        private String key;
        private String url;
        private String description;
        private String path;
        private String tag;
        private boolean enabled;
        private long timestamp;
        private int limit;
        private int priority;
        private int spanCount;
        private int count;
        private boolean visible;

        public SettingsBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
        public SettingsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        public SettingsBuilder setCount(int count) {
            this.count = count;
            return this;
        }
        public SettingsBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
        public SettingsBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
        public SettingsBuilder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }
        public SettingsBuilder setPosition(int position) {
            this.position = position;
            return this;
        }
        public SettingsBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }
        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public SettingsBuilder setName(String name) {
            this.name= name;
            return this;
        }
        public SettingsBuilder setLabel(String label) {
            this.label= label;
            return this;
        }
        public String getLabel() {
            return label;
        }

        public SettingsBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getDescription() {
            return description;
        }
        public SettingsBuilder setPath(String path) {
            this.path = path;
            return this;
        }
        public String getPath() {
            return path;
        }
        public SettingsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
        public String getTag() {
            return tag;
        }
        public int getPosition() {
            return position;
        }

        public SettingsBuilder setKey(String key) {
            this.key = key;
            return this;
        }
        public boolean isEnabled() {
            return enabled;
        }
        public SettingsBuilder setUrl( String url) {
            this.url = url;
            return this;
        }
        public String getUrl() {
            return url;
        }

        public int getLimit() {
            return limit;
        }

        // The store's theme fields (ThemeItem) kept in the fields above; the theme id is the key.
        public SettingsBuilder setIdTheme(String idTheme) {
            // The theme id goes into tag here, whereas setThemeId puts it into key, and getThemeId
            // reads key. A value given only to setIdTheme is therefore not returned by getThemeId.
            return setTag(idTheme);
        }

        public SettingsBuilder setThemeId(String themeId) {
            return setKey(themeId);
        }

        public SettingsBuilder setDownloadUrl(String downloadUrl) {
            // The download URL is stored in url and comes back from getUrl.
            return setUrl(downloadUrl);
        }

        public SettingsBuilder setTitle(String title) {
            // Title is the name field, so getTitle and getName return the same value.
            return setName(title);
        }

        public SettingsBuilder setPrice(int price) {
            // Price and old price are kept in priority and limit, and read back by getNewPrice and
            // getOldPrice.
            return setPriority(price);
        }

        public SettingsBuilder setOldPrice(int oldPrice) {
            return setLimit(oldPrice);
        }

        public SettingsBuilder setStatus(int status) {
            // Status is stored in position and can be read through getPosition.
            return setPosition(status);
        }

        public SettingsBuilder setTime(int time) {
            // The int widens to the long timestamp field.
            return setTimestamp(time);
        }

        public SettingsBuilder setFeature(int feature) {
            // Feature is stored in spanCount.
            return setSpanCount(feature);
        }

        public SettingsBuilder setSellStatus(String sellStatus) {
            // The sell status is stored as label and read back with getLabel.
            return setLabel(sellStatus);
        }

        public SettingsBuilder setActive(boolean active) {
            // setActive and setInstalled write the same flag, so whichever runs last wins.
            // isEnabled and isDownloaded both read that flag.
            return setEnabled(active);
        }

        public SettingsBuilder setInstalled(boolean installed) {
            return setEnabled(installed);
        }

        public SettingsBuilder setSuggest(boolean suggest) {
            // setSuggest and setVisible share the visible field.
            return setVisible(suggest);
        }

        public SettingsBuilder setBannerUrl(String bannerUrl) {
            // setBannerUrl and setResolvedUrl share path, so the later call overwrites the earlier
            // one. getBannerUrl, getCoverUrl and getPath all return that field.
            return setPath(bannerUrl);
        }

        public SettingsBuilder setResolvedUrl(String bannerUrl) {
            return setPath(bannerUrl);
        }

        public String getKey() {
            return key;
        }

        public String getThemeId() {
            return key;
        }

        public String getTitle() {
            return name;
        }

        public String getBannerUrl() {
            return path;
        }

        public String getCoverUrl() {
            return path;
        }

        public int getCountDown() {
            // Reads count as set by setCount, e.g. setCount(3) makes this return 3.
            return count;
        }

        public int getNewPrice() {
            return priority;
        }

        public int getOldPrice() {
            return limit;
        }

        public boolean isDownloaded() {
            return enabled;
        }

        /**
         * Hands over this builder itself, not a copy. Setters called after build() are therefore
         * seen by the returned Settings.
         */
        public Settings build() {
            return new Settings(this);
        }
    }

    /**
     * Keeps the given builder by reference; a null argument is stored as it is.
     */
    public Settings(SettingsBuilder builder) {
        this.builder = builder;
    }

    /**
     * Leaves builder null.
     */
    public Settings() {
    }
}
