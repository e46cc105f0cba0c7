/*
 * Loads content for a launcher entry using a context; refresh takes no arguments at all.
 */
package com.gardanix.desktoplauncher.computerlauncher.listeners;

import android.content.Context;

import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;

public interface ItemsLoader {
    void load(Context context, LauncherEntry launcherItem);

    void refresh();
}
