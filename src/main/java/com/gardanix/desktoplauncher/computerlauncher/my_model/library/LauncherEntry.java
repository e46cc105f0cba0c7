/*
 * Holds a theme as a set of strings. Each theme-named setter stores its value in one of the
 * generic fields, and the themed getters read those same fields back, so one value can be reached
 * under two names. Id, author and file path go to the inherited builder through setKey, setLabel
 * and setPath, and the type goes to sortOrder. Renaming or reusing a generic field therefore also
 * changes the theme data that is read from it.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

/**
 * Extends SettingsBuilder, so it carries the inherited builder fields and can be passed to
 * Settings. Its own setters return void, so unlike the inherited ones they cannot be chained.
 */
public class LauncherEntry extends Settings.SettingsBuilder implements Serializable {
    private String subtitle;

    /**
     * Also the target of setType, so sortOrder holds the theme type.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private int sortOrder;
    private String iconName;

    public String getSubtitle() {
        // Also returns the background file stored by setBackground.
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
    private String textColor;

    // The theme's folder id is the inherited key; its title the name, its cover file the path.
    public void setId(String id) {
        setKey(id);
    }

    public void setAuthor(String author) {
        setLabel(author);
    }

    public void setFilePath(String filePath) {
        setPath(filePath);
    }

    /**
     * The int type lands in sortOrder: setType(2) leaves sortOrder at 2.
     */
    public void setType(int type) {
        setSortOrder(type);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    // The theme's image files, named as TaskBarPartials.load and DesktopGridAdapter read them.
    public void setDesktopBackground(String file) {
        // Stores in icon, which getFileName also returns: setDesktopBackground("bg.png") makes
        // both getIcon and getFileName return "bg.png".
        setIcon(file);
    }

    public void setBackground(String file) {
        setSubtitle(file);
    }

    public void setUserIcon(String file) {
        // Stores in iconName, which getFirstIconFile reads back.
        setIconName(file);
    }

    public void setThisPcIcon(String file) {
        // Stores in iconPath, which getSecondIconFile reads back.
        setIconPath(file);
    }

    public void setGoogleIcon(String file) {
        // Stores in packageName, which getThirdIconFile reads back.
        setPackageName(file);
    }

    public void setRecycleIcon(String file) {
        // Stores in className: setRecycleIcon("bin.png") makes getClassName and getFourthIconFile
        // both return "bin.png".
        setClassName(file);
    }

    public void setFolderIcon(String file) {
        // Stores in category, which getFifthIconFile reads back.
        setCategory(file);
    }

    public void setStartIcon(String file) {
        // The remaining icons are read back through the generic getters: the start icon through
        // getSummary, Cortana through getShortcut, Chrome through getAction, call through getData,
        // message through getUri, contact through getNote and notification through getColor.
        setSummary(file);
    }

    public void setStartPressedIcon(String file) {
        setExtra(file);
    }

    public void setCortanaIcon(String file) {
        setShortcut(file);
    }

    public void setChromeIcon(String file) {
        setAction(file);
    }

    public void setCallIcon(String file) {
        setData(file);
    }

    public void setMessageIcon(String file) {
        setUri(file);
    }

    public void setContactIcon(String file) {
        setNote(file);
    }

    public void setNotificationIcon(String file) {
        setColor(file);
    }

    public String getThemeData() {
        // getThemeData, getThemeFolder and getFolder all return the inherited key, the value that
        // setId stored.
        return getKey();
    }

    public String getThemeFolder() {
        return getKey();
    }

    public String getFolder() {
        return getKey();
    }

    public String getFileName() {
        return icon;
    }

    public String getFirstIconFile() {
        return iconName;
    }

    public String getSecondIconFile() {
        return iconPath;
    }

    public String getThirdIconFile() {
        return packageName;
    }

    public String getFourthIconFile() {
        return className;
    }

    public String getFifthIconFile() {
        return category;
    }

    public String getSortKey() {
        // Returns the value stored by setTextColor, not sortOrder.
        return textColor;
    }
}
