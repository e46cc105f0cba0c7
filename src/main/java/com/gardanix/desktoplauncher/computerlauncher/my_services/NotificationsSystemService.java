/*
 * Listens to the system's status bar notifications and mirrors them into static fields that other
 * code reads: the latest active array, its length, the last posted and last removed notification,
 * and whether the listener is connected. Each post or removal refreshes that snapshot and asks
 * NotificationsService to reload the panel. onCreate registers a broadcast receiver that takes
 * cancel commands. It also queues Handler messages that start the controller's service and take
 * the first snapshot.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.gardanix.desktoplauncher.computerlauncher.managers.NotificationServiceController;

import java.util.ArrayList;
import java.util.List;

public class NotificationsSystemService extends NotificationListenerService {
    private CommandReceiver commandReceiver = new CommandReceiver();
    public static StatusBarNotification lastPosted, lastRemoved;
    /**
     * Only index 0 is ever used. refreshActiveNotifications overwrites it with the newest array,
     * so the list never grows past one element.
     */
    public static List<StatusBarNotification[]> notificationHistory = new ArrayList<StatusBarNotification[]>();
    /**
     * Length of the array in slot 0. cancel_last uses activeCount - 1 as its index.
     */
    public static int activeCount = 0;
    public static boolean listenerConnected = false;

    public static StatusBarNotification[] getLatestNotifications() {
        if (notificationHistory.size() == 0) return null;
        return notificationHistory.get(0);
    }

    public static boolean isListenerConnected() {
        return listenerConnected;
    }

    /**
     * Bound to the thread that creates the service. Message 0 starts the controller's service and
     * message 1 takes a snapshot. onCreate queues both, so they run after it returns, in that
     * order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    NotificationServiceController.getInstance(NotificationsSystemService.this).startService();
                    break;
                case 1:
                    refreshActiveNotifications();
                    break;
            }
        }
    };

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        refreshActiveNotifications();
        lastPosted = sbn;
        // getInstance never returns null, so this check always passes and refreshNotifications
        // always runs.
        if (NotificationsService.getInstance() != null) {
            NotificationsService.getInstance().refreshNotifications();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshActiveNotifications();
        lastRemoved = sbn;
        if (NotificationsService.getInstance() != null) {
            NotificationsService.getInstance().refreshNotifications();
        }
    }

    @Override
    public void onListenerConnected() {
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        listenerConnected = false;
    }

    /**
     * Before Jelly Bean MR2, or if getActiveNotifications runs out of memory, the snapshot becomes
     * an empty array and activeCount becomes 0. The first call adds a null slot so that set(0,
     * ...) has something to replace.
     */
    private void refreshActiveNotifications() {
        try {
            StatusBarNotification latestNotifications[] = new StatusBarNotification[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    latestNotifications = getActiveNotifications();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (notificationHistory.size() == 0) {
                notificationHistory.add(null);
            }
            notificationHistory.set(0, latestNotifications);
            activeCount = latestNotifications.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Handles the value of the "command" extra sent with the control action: cancel_last,
     * cancel_all or cancel_position. Unknown commands do nothing. Any exception, such as an index
     * past the end of the array, is printed.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equals("vn.abc.computerlaucher.control")) {
                    String command = intent.getStringExtra("command");
                    if (TextUtils.equals(command, "cancel_last")) {
                        if (notificationHistory != null && activeCount >= 1 && getLatestNotifications() != null && getLatestNotifications().length > 0) {
                            // activeCount - 1 is the last index of the snapshot, e.g. with three
                            // active notifications, element 2 is cancelled.
                            StatusBarNotification lastNotification = getLatestNotifications()[activeCount - 1];
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                cancelNotification(lastNotification.getPackageName(), lastNotification.getTag(), lastNotification.getId());
                        }
                    } else if (TextUtils.equals(command, "cancel_all")) {
                        cancelAllNotifications();
                    } else if (TextUtils.equals(command, "cancel_position")) {
                        String pkg = intent.getStringExtra("package_name");
                        int id = intent.getIntExtra("id", 0);
                        String tag = intent.getStringExtra("tag");
                        int position = intent.getIntExtra("position", 0);
                        String key = intent.getStringExtra("key");
                        // From Lollipop a key alone identifies the notification, so the other
                        // extras are ignored and the method returns.
                        if (key != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                cancelNotification(key);
                            }
                            return;
                        }
                        StatusBarNotification positionNotification = null;
                        // Without a key, position (default 0) picks a second target from the
                        // snapshot. The notification named by pkg, tag and id is cancelled first,
                        // then the one at that position.
                        if (getLatestNotifications() != null && getLatestNotifications().length > 0 && getLatestNotifications()[position] != null) {
                            positionNotification = getLatestNotifications()[position];
                        }
                        cancelNotification(pkg, tag, id);
                        if (positionNotification != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                cancelNotification(positionNotification.getPackageName(), positionNotification.getTag(), positionNotification.getId());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("vn.abc.computerlaucher.control");
        // From Tiramisu a receiver must declare whether it is exported. Registering it as not
        // exported means only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(commandReceiver, commandFilter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(commandReceiver, commandFilter);
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each step is guarded separately, so a receiver that is no longer registered does not
        // stop the controller's service from being stopped.
        try {
            unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationServiceController.getInstance(this).stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
