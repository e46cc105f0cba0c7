/*
 * Stores the default desktop items and then the taskbar records through the ItemRepository
 * singleton.
 */
package com.gardanix.desktoplauncher.computerlauncher.storage;

import android.content.Context;

import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;

import java.util.List;

public class DefaultsSeeder {

    public static void seed(Context context){
        List<LauncherItem> items = DefaultItems.createDesktopItems(context);
        // Desktop items are written with updateItems and taskbar records with insertRecords, and
        // the singleton is fetched again for each call.
        ItemRepository.getInstance(context)
                .updateItems(items);

        List<RealmAppInfo> appInfos = DefaultItems.createTaskbarItems(context);
        ItemRepository.getInstance(context)
                .insertRecords(appInfos);
    }
}
