/*
 * Callback with one no-argument method, called when an action happens.
 */
package com.gardanix.desktoplauncher.computerlauncher.listeners;

public interface ActionListener {
    void onAction();
}
