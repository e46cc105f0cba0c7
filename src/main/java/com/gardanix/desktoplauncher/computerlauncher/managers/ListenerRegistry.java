/*
 * Keeps one lazily created, process-wide list of Marker objects that only grows: addItem appends
 * in order and keeps duplicates, and no method here removes or returns entries.
 */
package com.gardanix.desktoplauncher.computerlauncher.managers;

import com.gardanix.desktoplauncher.computerlauncher.listeners.Marker;

import java.util.ArrayList;

public class ListenerRegistry
{

    private static ListenerRegistry instance = null;
    ArrayList<Marker> items = new ArrayList<>();

    public static ListenerRegistry getInstance()
    {
        if (ListenerRegistry.instance == null)
            ListenerRegistry.instance = new ListenerRegistry();
        return ListenerRegistry.instance;
    }

    public void addItem(Marker item)
    { this.items.add(item); }

}
