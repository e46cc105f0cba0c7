/*
 * Mutable bean for one app's label, package and class names, icon and sort order; setters store
 * values without any check and getters return them as stored.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.app;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label;
    private String packageName;
    private String className;
    private Drawable icon;
    private String iconUri;
    /**
     * Defaults to 0 until setSortOrder is called.
     */
    private int sortOrder;
    /**
     * Starts as null and getDescription returns it as is, so callers must handle null.
     */
    private String description = null;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public int getSortOrder() {
        return sortOrder;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getDescription() {
        return description;
    }
}
