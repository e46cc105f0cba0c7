/*
 * Holds one app's display data as a Serializable value. The constructor sets its name, package and
 * class names, icon path and size, and position and count are set afterwards through their
 * setters.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

public class AppEntry implements Serializable {
    private String name;
    private int size;
    private String packageName;

    /**
     * Fills five of the seven fields. Position and count stay 0 until setPosition or setCount is
     * called.
     */
    public AppEntry(String name, String packageName, String className, int size, String iconPath) {
        this.name = name;
        this.packageName = packageName;
        this.className = className;
        this.size = size;
        this.iconPath = iconPath;
    }
    public  AppEntry(){}

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private String className;
    private int count;
    private int position;

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    private String iconPath;
    public String getClassName() {
        return className;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconPath() {
        return iconPath;
    }
}
