/*
 * Reports whether airplane mode is on by reading the system settings table on each call. The
 * shared instance holds no state of its own.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.provider.Settings;

public class AirplaneModeState extends BaseState {

    protected static AirplaneModeState instance;

    public static AirplaneModeState getInstance() {
        if (instance == null) {
            synchronized (AirplaneModeState.class) {
                if (instance == null) {
                    instance = new AirplaneModeState();
                }
            }
        }
        return instance;
    }

    public boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    public int getAirplaneModeState(Context context) {
        // A missing setting reads as 0 because of the default, so it maps to 0 (off). Any nonzero
        // value maps to 1.
        return isAirplaneModeOn(context) ? 1 : 0;
    }

}
