/*
 * Shows the lock screen whenever the screen turns off, but only if the lock service instance
 * exists and AppPreferences.isStateSwitchOff returns true; screen-on broadcasts are received and
 * ignored.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;

import java.util.Objects;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // On releases older than KitKat both branches are skipped, so the receiver does nothing
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                if (LockScreenServices.getInstance() != null) {
                    if (AppPreferences.isStateSwitchOff(context)) {
                        LockScreenServices.getInstance().showLock();
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
                // Nothing to do when the screen turns on.
            }
        }
    }
}
