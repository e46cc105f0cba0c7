/*
 * Plain data holder that is filled by reflection. It has no setters and only the default
 * constructor, so its fields get values only from JSON parsing. A key missing from the JSON leaves
 * its String field null and sortOrder at 0, so callers must handle null from every string getter.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.events;

/**
 * An installed theme's detail_theme.json, read by Gson; each JSON key is the field's name.
 */
public class ThemeDetail {
    private String id;
    private String author;
    /**
     * The only non-string field; it stays 0 when the JSON has no such key.
     */
    private int sortOrder;
    private String description;
    private String folderName;
    private String title;
    private String subtitle;
    private String iconName;
    private String iconPath;
    private String packageName;
    private String className;
    private String category;
    private String summary;
    private String extra;
    private String shortcut;
    private String action;
    private String data;
    private String uri;
    private String note;
    private String color;
    private String icon;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getCategory() {
        return category;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getUri() {
        return uri;
    }

    public String getNote() {
        return note;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
