/*
 * Calls its callback when a broadcast carries the CUSTOM_INTENT action and ignores all other
 * broadcasts.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomIntentReceiver extends BroadcastReceiver {
    private CustomIntentCallback callback;

    public CustomIntentReceiver(CustomIntentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action simply does not match. The callback
        // must be non-null by the time a matching intent arrives.
        if ("com.gardanix.desktoplauncher.computerlauncher.CUSTOM_INTENT".equals(intent.getAction())) {
            callback.onCustomIntent();
        }
    }

    public interface CustomIntentCallback {
        void onCustomIntent();
    }
}
