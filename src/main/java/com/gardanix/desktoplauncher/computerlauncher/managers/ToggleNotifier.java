/*
 * Shares one lazily created notifier that holds an enabled flag and a list of toggle listeners.
 * The two are independent: setEnabled notifies no one, and notifyListeners leaves the flag
 * unchanged. Listeners are called in the order they were added, and a listener added twice is
 * called twice.
 */
package com.gardanix.desktoplauncher.computerlauncher.managers;

import java.util.ArrayList;

public class ToggleNotifier {
    public static ToggleNotifier instance = null;

    public interface ToggleListener
    {
        void onToggled(boolean active);
    }

    private ArrayList<ToggleListener> listeners = new ArrayList<ToggleListener>();
    private boolean enabled = false;

    public static ToggleNotifier getInstance()
    {
        if (ToggleNotifier.instance == null)
            ToggleNotifier.instance = new ToggleNotifier();
        return ToggleNotifier.instance;
    }

    public void addListener(ToggleListener listener)
    { this.listeners.add(listener); }

    public void setEnabled(boolean status)
    { this.enabled = status; }

    public void removeListener(ToggleListener listener)
    { this.listeners.remove(listener); }

    public void notifyListeners(boolean status)
    {
        for (ToggleListener listener: this.listeners)
            listener.onToggled(status);
    }

    public boolean isEnabled()
    { return this.enabled; }
}
