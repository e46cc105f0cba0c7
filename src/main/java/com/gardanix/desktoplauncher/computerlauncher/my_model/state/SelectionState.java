/*
 * Tracks whether one key is selected; the key is set at construction with no setter, and selection
 * starts false until setSelected changes it.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.state;

public class SelectionState {
    private String key;
    private boolean selected;

    public SelectionState(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
