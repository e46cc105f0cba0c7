/*
 * Turns the notifications currently held by NotificationsSystemService into NotificationData
 * entries on a background thread and hands the filled list to a callback on the main thread. The
 * background step writes into the notifications field and returns null, so that list is the only
 * channel between doInBackground and onPostExecute. For each notification it resolves the posting
 * app's label and icon through the PackageManager and reads title, text and icons from the
 * notification extras. It then either stores a full entry, grouped next to earlier ones from the
 * same package, or keeps the raw custom view.
 */
package com.gardanix.desktoplauncher.computerlauncher.tasks;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.my_services.NotificationsSystemService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Created once with the task and cleared at the start of each collection; the callback
     * receives this same instance.
     */
    private ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();
    private NotificationsCallback callback;
    private WeakReference<Context> contextRef;

    public interface NotificationsCallback {
        void onNotifications(ArrayList<NotificationData> notifications);
    }

    public NotificationsTask(Context context, NotificationsCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    protected Void collectNotifications(Void... voids) {

        if (notifications != null) {

            notifications.clear();

            NotificationData notificationData;
            // A null array leaves the list empty, and the callback still receives that empty list.
            StatusBarNotification[] notificationsArray = NotificationsSystemService.getLatestNotifications();

            if (notificationsArray != null) {
                try {
                    // notification app info
                    ApplicationInfo appInfo;
                    // Stays null when the Context has been released; every notification then gets
                    // the label "(unknown)" and no app icon.
                    PackageManager pm = null;
                    if (contextRef.get() != null && contextRef.get().getApplicationContext() != null)
                        pm = contextRef.get().getApplicationContext().getPackageManager();
                    long postTime;
                    // counter to order notifications by arrival
                    long when = 0;
                    // bitmap icons
                    Bitmap largeIcon = null;
                    Drawable smallIconDrawable = null;
                    // 'title' of each notification, optional
                    String title;
                    // body of each notification
                    String text;
                    PendingIntent contentIntent;
                    int smallIcon = 0;
                    int largeIconVal = 0;
                    String ticker;

                    // The array index i is later stored through setProgress, so each entry records
                    // its position in the source array.
                    for (int i = 0; i < notificationsArray.length; i++) {
                        notificationData = new NotificationData();

                        // check old version
                        Bundle extras = null;
                        // Notification.extras exists from KitKat on; below that, extras stays null
                        // and the check that follows skips every notification, so nothing is
                        // collected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            extras = notificationsArray[i].getNotification().extras;
                        }

                        if (null != extras) {
                            appInfo = null;

                            try {
                                if (pm != null) {
                                    appInfo = pm.getApplicationInfo(notificationsArray[i].getPackageName(), 0);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // app not found; the label falls back to "(unknown)"
                            }

                            // The posting app's label, or "(unknown)" when no PackageManager is
                            // available or the package lookup failed; this value is stored as the
                            // ticker text.
                            ticker = (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "(unknown)");

                            // depending on the app, get the title, text & icon
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Reset for each notification; a read that throws sets the field
                                // to null, and for the title this steers the notification away
                                // from the full branch below.
                                title = "";
                                text = "";
                                try {
                                    notificationsArray[i].getNotification();
                                    title += extras.getCharSequence(Notification.EXTRA_TITLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    title = null;
                                }
                                try {
                                    notificationsArray[i].getNotification();
                                    text += extras.getCharSequence(Notification.EXTRA_TEXT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    text = null;
                                }

                                try {
                                    notificationsArray[i].getNotification();
                                    // Bundle.getInt gives 0 when the key is absent or holds
                                    // another type, the same value the catch block falls back to.
                                    smallIcon = extras.getInt(Notification.EXTRA_SMALL_ICON);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    smallIcon = 0;
                                }
                                try {
                                    notificationsArray[i].getNotification();
                                    largeIconVal = extras.getInt(Notification.EXTRA_LARGE_ICON);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    largeIconVal = 0;
                                }
                                try {
                                    // The same key is read again as a Parcelable to obtain the
                                    // large icon itself, which ends up null when absent.
                                    largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    largeIcon = null;
                                }
                            } else {
                                title = null;
                                text = null;
                                smallIcon = 0;
                                largeIconVal = 0;
                                largeIcon = null;
                            }

                            contentIntent = notificationsArray[i].getNotification().contentIntent;

                            // appInfo is non-null only when pm was available, so loadIcon is given
                            // a PackageManager whenever it is called.
                            smallIconDrawable = appInfo != null ? appInfo.loadIcon(pm) : null;

                            postTime = notificationsArray[i].getPostTime();

                            // Entries with a readable title take this branch and get every field;
                            // the rest are kept only when they carry a custom contentView, and are
                            // dropped otherwise.
                            if (title != null && ticker != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                    // getKey needs API 20. The setters are used as written: the
                                    // key goes into title, the title into text, the body into
                                    // subText, the flags into when, the post time into timeout and
                                    // the large-icon int into priority.
                                    notificationData.setTitle(notificationsArray[i].getKey());
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // Marked ongoing exactly when the notification has one or more
                                    // action buttons.
                                    if (notificationsArray[i].getNotification().actions != null && notificationsArray[i].getNotification().actions.length > 0) {
                                        notificationData.setOngoing(true);
                                    } else {
                                        notificationData.setOngoing(false);
                                    }
                                }
                                notificationData.setProgress(i);
                                notificationData.setId(notificationsArray[i].getId());
                                notificationData.setTickerText(ticker);
                                notificationData.setChannelId(notificationsArray[i].getPackageName());
                                // group notifications
                                notificationData.setGroup(notificationsArray[i].getTag());
                                notificationData.setWhen(notificationsArray[i].getNotification().flags);
                                notificationData.setText(title);
                                notificationData.setSubText(text);
                                if (appInfo != null) {
                                    // The icon resource id of the posting app, stored through
                                    // setMax.
                                    notificationData.setMax(appInfo.icon);
                                }
                                notificationData.setSmallIcon(smallIconDrawable);
                                // Notifications posted by this app's own package are shown as
                                // "System", with the ic_star drawable in place of the app icon.
                                if (contextRef.get() != null && notificationsArray[i].getPackageName().equalsIgnoreCase(contextRef.get().getPackageName())) {
                                    // System notification
                                    notificationData.setTickerText("System");
                                    // Set icon
                                    if (contextRef.get() != null) {
                                        notificationData.setSmallIcon(contextRef.get().getResources().getDrawable(R.drawable.ic_star));
                                    }
                                }

                                notificationData.setPriority(largeIconVal);

                                notificationData.setLargeIcon(largeIcon);

                                notificationData.setTimeout(postTime);

                                notificationData.setContentIntent(contentIntent);

                                // order notifications by arrival, placed after one of the same package
                                notificationData.setTimestamp(when++);
                                // Walks the list for the first entry from the same package
                                // (compared by channelId, which holds the package name); the new
                                // entry copies that entry's timestamp and is inserted right after
                                // it. For example, with [A pkg1 ts0, B pkg2 ts1], a new C from
                                // pkg1 whose counter value was 2 gets ts0, and the list becomes
                                // [A, C, B]; a later D from pkg1 also lands after A, giving [A, D,
                                // C, B].
                                boolean added = false;
                                for (int j = 0; j < notifications.size(); j++) {
                                    if (i != j && notificationData.getChannelId().equals(notifications.get(j).getChannelId())) {
                                        notificationData.setTimestamp(notifications.get(j).getTimestamp());
                                        if (j < notifications.size()) {
                                            notifications.add(j + 1, notificationData);
                                            added = true;
                                            break;
                                        }
                                    }
                                }
                                // No earlier entry comes from the same package, so the entry is
                                // appended and keeps its own counter value.
                                if (!added) {
                                    notifications.add(notificationData);
                                }
                            } else if (notificationsArray[i].getNotification().contentView != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                    notificationData.setTitle(notificationsArray[i].getKey());
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (notificationsArray[i].getNotification().actions != null && notificationsArray[i].getNotification().actions.length > 0) {
                                        notificationData.setOngoing(true);
                                    } else {
                                        notificationData.setOngoing(false);
                                    }
                                }
                                notificationData.setProgress(i);
                                notificationData.setId(notificationsArray[i].getId());
                                notificationData.setChannelId(notificationsArray[i].getPackageName());
                                // group notifications
                                notificationData.setGroup(notificationsArray[i].getTag());

                                notificationData.setWhen(notificationsArray[i].getNotification().flags);
                                notificationData.setContentView(notificationsArray[i].getNotification().contentView);
                                notificationData.setTickerText(ticker);
                                notificationData.setMax(smallIcon);
                                notificationData.setPriority(largeIconVal);
                                notificationData.setContentIntent(contentIntent);
                                notificationData.setLargeIcon(largeIcon);
                                notificationData.setSmallIcon(smallIconDrawable);
                                notificationData.setTimeout(postTime);

                                notifications.add(notificationData);

                            }
                        }
                    }
                } catch (Exception e) {
                    // The try covers the whole loop, so one failure ends the collection; entries
                    // added before it are kept and delivered.
                    e.printStackTrace();
                }
            }
        }
        // The result is always null; the data travels through the notifications field.
        return null;
    }

    protected void deliverNotifications(Void result) {
        super.onPostExecute(result);
        if (contextRef != null) {
            if (this.callback != null) {
                if (this.notifications != null) {
                    // Runs on the main thread after doInBackground, with the list filled there,
                    // even when that list is empty.
                    this.callback.onNotifications(notifications);
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return collectNotifications(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverNotifications(result);
    }

}
