/*
 * Detects home-key presses by listening for the broadcast sent when system dialogs close and
 * checking its reason extra. Use it in order: setListener, then register, then unregister.
 * setListener creates the receiver, and register and unregister do nothing until one exists.
 * Android throws when unregistering a receiver that is not registered, so unregister must follow a
 * successful register. The receiver reads the listener field at delivery time.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemDialogWatcher {
    private Context context;
    private HomeKeyListener listener;
    private IntentFilter filter;
    private DialogReceiver receiver;

    private static final String TAG = SystemDialogWatcher.class.getName();

    public SystemDialogWatcher(Context context) {
        this.context = context;
        // Only the close-system-dialogs action is delivered to the receiver.
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Does nothing before setListener, because no receiver exists yet.
     */
    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Creates a fresh receiver on every call, so register must come after this.
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new DialogReceiver();
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }

    class DialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsReason = "globalactions";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        DialogReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the filter's check, so a broadcast with another or missing action is
            // ignored.
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    // Logs every reason, including ones that never reach the listener.
                    Log.e(TAG, "action:" + action + ",reason:" + reason);
                    if (listener != null) {
                        // Only the reason "homekey" reaches the listener. For example, a close
                        // caused by the recent-apps button is logged and then dropped.
                        if (reason.equals(homeKeyReason)) {
                            listener.onHomeKeyPressed();
                        }
                    }
                }
            }

        }

    }
}
