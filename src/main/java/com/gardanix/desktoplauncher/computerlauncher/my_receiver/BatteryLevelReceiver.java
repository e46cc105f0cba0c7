package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.gardanix.desktoplauncher.computerlauncher.R;

public class BatteryLevelReceiver extends BroadcastReceiver {
    private BatteryListener listener;  // Callback interface

    public BatteryLevelReceiver(BatteryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level reads as 0, which picks the lowest icon.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Per BatteryManager, 0 means running on battery. Any nonzero plug type counts as
        // charging.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        int resId;  // Resource ID for the battery icon
        boolean isCharging;  // Charging state

        // Determine battery icon and charging state based on level and plugged status
        if (plugged == 0) {  // Not charging
            // Bands are inclusive at the top: 25 gives icon 1, 26 to 60 icon 2, 61 to 80 icon 3,
            // and above 80 icon 4. The same cutoffs apply in the charging branch.
            if (level <= 25) {
                resId = R.drawable.ic_battery1;
            } else if (level <= 60) {
                resId = R.drawable.ic_battery2;
            } else if (level <= 80) {
                resId = R.drawable.ic_battery3;
            } else {
                resId = R.drawable.ic_battery4;
            }
            isCharging = false;  // Not charging
        } else {  // Charging
            if (level <= 25) {
                resId = R.drawable.ic_battery_charging1;
            } else if (level <= 60) {
                resId = R.drawable.ic_battery_charging2;
            } else if (level <= 80) {
                resId = R.drawable.ic_battery_charging3;
            } else {
                resId = R.drawable.ic_battery_charging4;
            }
            isCharging = true;  // Charging
        }

        // Notify listener with battery info
        listener.onBatteryChanged(resId, level, isCharging);
    }

    // Callback interface to notify listeners about battery changes
    public interface BatteryListener {
        void onBatteryChanged(int resId, int level, boolean isCharging);
    }
}
