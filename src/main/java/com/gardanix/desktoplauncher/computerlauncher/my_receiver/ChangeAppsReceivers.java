/*
 * Forwards package install and removal broadcasts to the main activity's updateAppPackage, passing
 * true for an added package and false for a removed one.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;

public class ChangeAppsReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = "";
        // For data such as package:com.example.app this yields com.example.app. With no data the
        // name stays empty.
        if (intent.getData() != null) packageName = intent.getData().getEncodedSchemeSpecificPart();
        try {
            // Any action other than removal, null included, goes to the added check, so other
            // actions do nothing.
            if (intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (MainActivities.getInstance() != null) {
                        MainActivities.getInstance().updateAppPackage(context, true, packageName);
                    }
                }
            } else if (MainActivities.getInstance() != null) {
                MainActivities.getInstance().updateAppPackage(context, false, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
