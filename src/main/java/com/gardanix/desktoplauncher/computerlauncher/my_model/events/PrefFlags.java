/*
 * Read-only visibility, lock and title values; unless set, the booleans read false and the title
 * reads null.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.events;

public class PrefFlags {
    private boolean visible;
    private String title;
    private boolean locked;

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getTitle() {
        return title;
    }
}
