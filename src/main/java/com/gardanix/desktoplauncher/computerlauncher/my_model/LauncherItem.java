/*
 * Base class for items on the launcher grid, which stores a cell as column and row. Two orderings
 * are derived from that cell: a row-major flat position that uses StorageSettings.columnCount, and
 * a column-major sort order that uses a fixed 7. setPosition and getFlatPosition invert each
 * other, while sortItems orders lists by the sort order.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

import com.gardanix.desktoplauncher.computerlauncher.config2.StorageSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LauncherItem {
    protected int index;
    protected String title;
    protected String subtitle;
    protected String packageName;
    protected int column;
    protected int row;
    protected int span = 0;
    protected String iconPath;
    protected boolean visible;
    protected long createdTime;
    private boolean locked;
    private String group = null;
    private String sortKey = null;

    /**
     * Sorts in place, in ascending order of getSortOrder. Collections.sort is stable, so items
     * with equal orders keep their input order.
     */
    public static void sortItems(ArrayList<LauncherItem> list) {
        Collections.sort(list, new Comparator<LauncherItem>() {
            public int compare(LauncherItem o1,
                               LauncherItem o2) {
                if (o1.getSortOrder() < o2.getSortOrder())
                    return -1;
                else if (o1.getSortOrder() == o2.getSortOrder())
                    return 0;
                else
                    return 1;
            }
        });
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Splits a row-major index. With columnCount 5, position 12 gives column 2 and row 2, and
     * getFlatPosition returns 2*5+2 = 12. A columnCount of 0 throws ArithmeticException.
     */
    public void setPosition(int position) {
        this.column = position % StorageSettings.columnCount;
        this.row = position / StorageSettings.columnCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setSortKey(String sortKey)
    {
        this.sortKey = sortKey;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getSpan() {
        return span;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getFlatPosition() {
        return row * StorageSettings.columnCount + column;
    }

    public int getSortOrder() {
        // For example, column 2 and row 3 give 17. Orders stay unique only while row is below 7;
        // column 0 row 7 and column 1 row 0 both give 7.
        return column * 7 + row;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getGroup()
    {
        return group;
    }

    public String getSortKey()
    {
        return sortKey;
    }

}
