/*
 * Forwards the system's once-a-minute time tick to the one listener given at construction.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system delivers the time tick only to receivers registered at run time, so this one must be
 * registered in code with a matching IntentFilter.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private TimeTickListener listener;

    public TimeTickReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the once-a-minute tick is passed on.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            listener.onTimeTick();
        }
    }

    public interface TimeTickListener {
        void onTimeTick();
    }
}
