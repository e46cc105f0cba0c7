/*
 * Keeps the taskbar notification panel filled. When the system creates the service, onCreate
 * stores it as the shared instance and loads once. Afterwards, refreshNotifications reloads on
 * demand. Both run a NotificationsTask on the AsyncTask thread pool and hand its list to the
 * TaskbarNotePanel singleton. onDestroy clears the instance.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.TaskbarNotePanel;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.tasks.NotificationsTask;

import java.util.ArrayList;

public class NotificationsService extends Service {
    private static NotificationsService instance;
    private Context context;

    /**
     * Returns the instance that onCreate set while the service runs. Otherwise it builds a plain
     * object with new, whose context stays null, so this method never returns null.
     */
    public static NotificationsService getInstance() {
        if (instance == null) {
            synchronized (NotificationsService.class) {
                if (instance == null) {
                    instance = new NotificationsService();
                }
            }
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing happens per start, since loading is done in onCreate. The service is not
        // recreated after being killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        loadNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * The callback runs when the task delivers its list. The null check on context skips the panel
     * update for an instance that onCreate never set up.
     */
    private void loadNotifications() {
        try {
            new NotificationsTask(context, new NotificationsTask.NotificationsCallback() {
                @Override
                public void onNotifications(ArrayList<NotificationData> notifications) {
                    if (context != null) {
                        TaskbarNotePanel panel = TaskbarNotePanel.getInstance(context);
                        panel.setNotifications(notifications);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the load done at creation. NotificationsSystemService calls it whenever a
     * notification is posted or removed.
     */
    public void refreshNotifications() {
        try {
            new NotificationsTask(context, new NotificationsTask.NotificationsCallback() {
                @Override
                public void onNotifications(ArrayList<NotificationData> notifications) {
                    if (context != null) {
                        TaskbarNotePanel panel = TaskbarNotePanel.getInstance(context);
                        panel.setNotifications(notifications);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
