/*
 * Holds a named string value together with a width and a height. It has only the default
 * constructor, so its fields stay null or 0 until their setters run, and it can be serialized.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.library;

import java.io.Serializable;

public class ScreenInfo implements Serializable {
    private String name;
    private String value;
    private int width;
    private int height;

    public String getName() {
        return name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
