package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

/**
 * Extends SettingsBuilder, so it carries the inherited builder fields and can be passed to
 * Settings2. Its own setters return void, so unlike the inherited ones they cannot be chained.
 */
public class LauncherEntry extends Settings2.SettingsBuilder implements Serializable {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    /**
     * Every String field below stays null until its setter is called.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private int sortOrder;
    private String iconName;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getData() {
        return data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUri() {
        return uri;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNote() {
        return note;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getColor() {
        return color;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIcon() {
        return icon;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String iconPath;
    private String packageName;
    private String className;
    private String category;
    private String summary;
    private String shortcut;
    private String extra;
    private String action;
    private String data;
    private String uri;
    private String note;
    private String color;
    private String icon;
}
