/*
 * Keyed preference entry whose three constructors each set the key plus at most one of enabled or
 * priority; the remaining fields keep Java defaults.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.events;

public class PrefItem {
    private String key;
    private boolean enabled;
    private String summary;
    /**
     * Set only by the int constructor; otherwise 0.
     */
    private int priority;

    public PrefItem(String key) {
        this.key = key;
    }

    public PrefItem(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    public PrefItem(String key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
