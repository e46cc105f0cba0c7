/*
 * Holds one file listing entry: name, size, path and type are set once, and the selection flag is
 * the only field that changes afterwards.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

import java.io.File;

public class FileItem
{
    private String name;
    private long size;
    private String path;
    private String type;
    private boolean selected;

    public FileItem(String name, long size, String path, String type)
    {
        this.name = name;
        this.size = size;
        this.path = path;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public long getSize()
    {
        return size;
    }

    public String getPath()
    {
        return path;
    }

    public String getType()
    {
        return type;
    }


    /**
     * Builds a new File from the stored path on each call, without checking that it exists.
     */
    public File getFile()
    {
        return new File(this.path);
    }

    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public String toString()
    {
        // Yields only the name.
        return name;
    }
}
