/*
 * Downloads theme archives in the background as a foreground service and unpacks them once they
 * arrive. Each start intent carries an AppEntry under "theme_download". startDownload queues that
 * entry with the shared ThinDownloadManager, keeps it in downloads and shows a progress
 * notification. The DownloadListener callbacks find the entry again by matching the request's
 * download id against getPosition(), update its notification, and on completion scan and unzip the
 * file. removeDownload then drops the entry and leaves the foreground state. Start and failure are
 * also announced as PrefItem events on the default EventBus.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.AppEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BitmapLoader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class DownloadThemeService extends Service {
    private static final String TAG = DownloadThemeService.class.getName();
    /**
     * Counter for notification ids. startDownload increments it once per call and passes the new
     * value to setCount and to the first foreground notification. Later progress updates use the
     * request's download id instead.
     */
    private int lastDownloadId = 22223;
    private ThinDownloadManager downloader;
    private RetryPolicy retryPolicy;
    private DownloadListener listener;
    /**
     * Entries whose download has been queued. getPosition() on each entry holds the id returned by
     * downloader.add, which is the only link between a listener callback and its entry.
     */
    public ArrayList<AppEntry> downloads;

    /**
     * Drops every entry whose position equals id. stopForeground(true) runs inside the loop, so it
     * removes the foreground notification even when no entry matches. With an empty list the loop
     * body never runs and the notification stays.
     */
    private void removeDownload(int id) {
        for (int i = 0; i < downloads.size(); i++) {
            try {
                stopForeground(true);
                if (downloads.get(i).getPosition() == id) {
                    downloads.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the custom RemoteViews row (name from getClassName, percentage text, and a bar out of
     * 100) and posts it through startForeground under idDown, so a later call with the same id
     * replaces the earlier notification. Tapping opens MainActivities. The PendingIntent uses
     * idDown as its request code with FLAG_UPDATE_CURRENT, so each id keeps its own intent. Any
     * exception is printed and the notification is skipped.
     */
    private void showProgressNotification(Context context, int idDown, AppEntry entry, int progress) {
        try {
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notify_download_layout_first);
            Intent intent = new Intent(context, MainActivities.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, idDown, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.layout_notify, contentIntent);

            rv.setTextViewText(R.id.tv_notify_name_download, entry.getClassName());
            rv.setTextViewText(R.id.tv_notify_progres, progress + "%");
            rv.setProgressBar(R.id.progress_notify_download__progress, 100, progress, false);

            Notification builtNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android O a notification needs a channel. The channel id is the numeric id
                // as text, e.g. id 22224 gives channel "22224", so every download id gets its own
                // low-importance, silent channel.
                String notificationChannelId = idDown + "";
                NotificationChannel notificationChannel = new NotificationChannel(
                        notificationChannelId, "Computer launcher", NotificationManager.IMPORTANCE_LOW
                );
                notificationChannel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                builtNotification = new Notification.Builder(context, notificationChannelId)
                        .setTicker(entry.getClassName())
                        .setSmallIcon(R.mipmap.ic_icon_app)
                        .setColor(getResources().getColor(R.color.colorAccent))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon_app))
                        .setAutoCancel(false)
                        .setContent(rv)
                        .setContentIntent(contentIntent)
                        .setCustomBigContentView(rv)
                        .build();
            } else {
                // Before O there are no channels, so the RemoteViews, icon, flags and ticker are
                // set directly on the notification's fields.
                builtNotification = new Notification.Builder(getApplicationContext()).build();
                builtNotification.contentView = rv;
                builtNotification.bigContentView = rv;
                builtNotification.flags = Notification.FLAG_AUTO_CANCEL;
                builtNotification.icon = R.mipmap.ic_icon_app;
                builtNotification.tickerText = entry.getClassName();
            }
            startForeground(idDown, builtNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues one download. The source is the URI in getPackageName(), and the destination is
     * getIconPath() followed directly by getClassName(), e.g. "/x/themes/" and "a.zip" give
     * "/x/themes/a.zip". The directory named by getIconPath() is created first so the file can be
     * written into it.
     */
    private void startDownload(AppEntry entry) {
        lastDownloadId++;
        entry.setCount(lastDownloadId);
        if (downloads != null) {
            File file = new File(entry.getIconPath());
            file.mkdirs();
        }

        Uri uriDown = Uri.parse(entry.getPackageName());

        Uri uriSaver = Uri.parse(entry.getIconPath() + entry.getClassName());

        try {
            DownloadRequest request = new DownloadRequest(uriDown)
                    .setDestinationURI(uriSaver)
                    .setPriority(DownloadRequest.Priority.NORMAL)
                    .setRetryPolicy(retryPolicy)
                    .setDownloadContext("download1")
                    .setStatusListener(listener);
            // The millisecond clock, cut to int, is only used to ask the manager whether that id
            // is already queued. The id the request actually gets is the value add returns, stored
            // as the entry's position.
            int idDown = (int) System.currentTimeMillis();
            // status 64: no queued download has this id, so the request is added
            if (downloader.query(idDown) == DownloadManager.STATUS_NOT_FOUND) {
                entry.setPosition(downloader.add(request));
            }

            // The entry is kept and the notification shown even when the query found the id in
            // use. In that case the position keeps its earlier value, and a position of 0
            // suppresses the DOWNLOADING event below.
            downloads.add(entry);
            // The first notification uses lastDownloadId as its id and starts at 0 percent.
            showProgressNotification(this, lastDownloadId, entry, 0);
            ToastHelper.showToast(this, "Downloading......");
            try {
                if (entry.getPosition() != 0) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PrefItem("ON_DOWNLOAD_THEME_DOWNLOADING", entry.getPosition()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any exception while building or queuing the request lands here and posts
            // ON_DOWNLOAD_THEME_FAILED with the entry's current position.
            e.printStackTrace();
            Log.e(TAG, "startDownload: " + e);
            try {
                org.greenrobot.eventbus.EventBus.getDefault()
                        .post(new PrefItem("ON_DOWNLOAD_THEME_FAILED", entry.getPosition()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Receives the manager's status callbacks for every request this service queues. Each callback
     * looks for the entry whose getPosition() equals request.getDownloadId(), acts only on the
     * first match, and ignores requests with no matching entry.
     */
    private class DownloadListener implements DownloadStatusListenerV1 {
        @Override
        public void onDownloadComplete(DownloadRequest request) {
            final int id = request.getDownloadId();
            for (int i = 0; i < downloads.size(); i++) {
                if (id == downloads.get(i).getPosition()) {
                    // Marks the entry with 200. onProgress marks it with 100 and onDownloadFailed
                    // with 404, and nothing in this class reads the value back.
                    downloads.get(i).setSize(200);
                    try {
                        final AppEntry entry = downloads.get(i);
                        // The downloaded file goes to the media scanner first. Only in the
                        // scanner's completion callback is the archive at the reported path
                        // unzipped into getIconPath() under the entry's name.
                        MediaScannerConnection.scanFile(DownloadThemeService.this, new String[]
                                        {downloads.get(i).getIconPath() + downloads.get(i).getClassName()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        final boolean unzipped = FileUtils.unzipFile(DownloadThemeService.this, path, entry.getIconPath(), entry.getName());
                                        // The scan ends on another thread; the list and the toast are the main thread's.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!unzipped) {
                                                    ToastHelper.showToast(DownloadThemeService.this, getString(R.string.download_failed_please_try_again_first));
                                                }
                                                // Runs after the unzip whether it worked or not, so
                                                // the entry and the foreground notification are
                                                // always cleared once scanning completes.
                                                removeDownload(id);
                                            }
                                        });
                                    }
                                });

                    } catch (Exception e) {
                        // If scanning could not be started, the entry is dropped at once, without
                        // the failure toast.
                        removeDownload(id);
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
            final int id = request.getDownloadId();
            // Posts ON_DOWNLOAD_THEME_FAILED with the matching entry's position, then removes it.
            // The loop breaks right after because removeDownload has changed the list being
            // walked.
            Log.e(TAG, "Download1 id: " + id + " Failed: ErrorCode " + errorCode + ", " + errorMessage);
            for (int index = 0; index < downloads.size(); index++) {
                if (downloads.get(index).getPosition() != id) {
                    continue;
                }
                downloads.get(index).setSize(404);
                try {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new PrefItem("ON_DOWNLOAD_THEME_FAILED", downloads.get(index).getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeDownload(id);
                break;
            }
        }

        @Override
        public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
            // progress is the library's percentage and drives both the text and the bar. The
            // notification id here is the request's download id, not lastDownloadId, so progress
            // is posted under a different id and channel than the first notification.
            int idDown = request.getDownloadId();
            Log.e(TAG, "idDown = " + idDown + "progress = " + BitmapLoader.formatSizeProgress(progress, totalBytes));
            for (int index = 0; index < downloads.size(); index++) {
                if (downloads.get(index).getPosition() == idDown) {
                    downloads.get(index).setSize(100);
                    showProgressNotification(DownloadThemeService.this, idDown, downloads.get(index), progress);
                    break;
                }
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The list, receiver and downloader are set up once per service instance here, before any
        // onStartCommand can reach startDownload.
        downloads = new ArrayList<AppEntry>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CLICK_NOTIFICATION");
        // A broadcast with action ACTION_CLICK_NOTIFICATION brings up MainActivities. onDestroy
        // unregisters the receiver.
        registerReceiver(clickReceiver, filter);
        initDownloader();
    }

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_CLICK_NOTIFICATION")) {
                openMainActivity();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent, or a start without the theme_download extra, does nothing.
            AppEntry entry = (AppEntry) intent.getSerializableExtra("theme_download");
            if (entry != null) {
                startDownload(entry);
            }
        }
        // If the process is killed, the service is not recreated, so queued downloads are not
        // resumed.
        return START_NOT_STICKY;
    }

    private void initDownloader() {
        // One manager, one retry policy and one listener serve every request this service queues.
        downloader = new ThinDownloadManager(20);
        retryPolicy = new DefaultRetryPolicy();
        listener = new DownloadListener();
    }


    private void openMainActivity() {
        startActivity(new Intent(this, MainActivities.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(clickReceiver);
        // The receiver goes first, then the manager is released and the entries are cleared, so no
        // later callback finds a match.
        downloader.release();
        downloads.clear();
        super.onDestroy();
    }
}
