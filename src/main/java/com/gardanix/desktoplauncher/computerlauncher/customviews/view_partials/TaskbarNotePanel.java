/*
 * Shows a slide-in panel that combines quick-setting tiles with a list of posted notifications.
 * toggle() filters out repeated taps, slides the panel into its parent view, repaints the tiles,
 * and reloads notifications. The reload runs an async NotificationsTask whose results fill a
 * NotificationsAdapter. hidePanel() slides the panel out and detaches it once the animation ends.
 * Tile clicks either flip a system setting directly or open the matching Settings screen, then
 * repaint that tile. Closing paths show an interstitial instead of hiding while ToggleNotifier is
 * disabled and the network is connected.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.compat.Config;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.ads.AdView;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RateDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.NotificationsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.comparison.InstanceProvider;
import com.gardanix.desktoplauncher.computerlauncher.tasks.NotificationsTask;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.AirplaneModeState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.AutoRotateState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.FlashlightState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.GpsState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.NetworkToggles;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.ScreenTimeoutManager;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.VolumeState;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DpConverter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.my_services.NotificationsSystemService;

import java.util.ArrayList;

/**
 * The panel is its own click, long-click and touch listener for its tiles and root, and receives
 * empty-state changes from the adapter through onEmptyChanged.
 */
public class TaskbarNotePanel extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, NotificationsAdapter.OnEmptyListener {
    /**
     * Set as soon as a show or hide starts, not when its animation ends, so toggle() picks the
     * opposite branch even while the slide is still running.
     */
    public boolean isShowing;
    private final String className = TaskbarNotePanel.class.getName();
    /**
     * Every constructor overwrites this field, so it holds the most recently built panel, whether
     * it came from getInstance or from a direct constructor call.
     */
    @SuppressLint("StaticFieldLeak")
    public static TaskbarNotePanel instance;
    /**
     * Scratch copy of the stored rate-dialog counter; it is read, incremented and written back in
     * showRatePrompt.
     */
    private int launchCount;
    private ViewGroup parentView;
    private ImageView rotateIcon, timeoutIcon, volumeIcon, loadIcon;
    private LinearLayout airplaneLayout, wifiLayout, flashLayout, dataLayout, locationLayout, bannerLayout;
    private TextView emptyText, volumeTitle;
    private Button permissionButton;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    /**
     * Static, so each initViews() call replaces it with the list of the panel that inflated most
     * recently.
     */
    public static RecyclerView notificationList;
    private NotificationsAdapter adapter;
    private ProgressBar loadingBar;
    private AdView adView;
    /**
     * Wall-clock milliseconds of the last toggle() call, ignored or not; starts at 0, so the first
     * call always passes the 200 ms check.
     */
    private double lastClickTime;
    /**
     * Written only by refreshIcons() when mobile data reads as on, and read by the data tile click
     * to decide whether to warn about a missing SIM.
     */
    private boolean simAbsent = false;
    private ArrayList<NotificationData> notifications;

    /**
     * Opens the data usage screen by naming its activity class inside the system Settings package.
     * Any failure is caught and printed, so a device without that activity ends up with no screen
     * opened and no crash. An example is an ActivityNotFoundException.
     */
    private void openDataUsageSettings(Context context) {
        try {
            // open Settings > Data usage
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(
                    new ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings$DataUsageSummaryActivity"
                    ));
            // NEW_TASK lets the start work from a non-Activity context; CLEAR_TOP reuses an
            // existing Settings task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Inflates each notification's RemoteViews into a real view with a touch handler. An item is
     * skipped when it has no content view. The duplicate test compares every entry's title against
     * this item's ticker text. On a match, only the handler is attached. Otherwise the inflated
     * view gets a fixed height and is added to notificationList, and a new NotificationData is
     * appended to the list.
     */
    private void addNotificationViews(){
        for (final NotificationData item : notifications) {

            if (item.getContentView() == null) {
                continue;
            }

            // Set when any entry, including this item itself, has a title equal to this item's
            // ticker text.
            boolean alreadyPresent = false;
            for (NotificationData notificationData : notifications) {
                if (notificationData.getTitle().equals(item.getTickerText())) {
                    alreadyPresent = true;
                    break;
                }
            }

            if (alreadyPresent) {
                for (final NotificationData data : notifications) {
                    if (data.getTitle().equals(item.getTickerText())) {
                        // apply() inflates the RemoteViews with no parent; the handler goes on
                        // that freshly inflated view.
                        item.getContentView().apply(context, null).setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only the finger-up event acts; returning true for every action
                                // keeps the whole gesture in this handler.
                                if (event.getAction() == MotionEvent.ACTION_UP) {

                                    // Fires the notification's own content intent when it has one,
                                    // which is how a tap opens the posting app.
                                    try {
                                        if (item.getContentIntent() != null) {
                                            item.getContentIntent().send();
                                        }
                                    } catch (PendingIntent.CanceledException e) {

                                        // When send() reports the PendingIntent as cancelled, the
                                        // same intent is handed to AlarmManager for the current
                                        // time with RTC_WAKEUP instead.
                                        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                        if (alarm != null) {
                                            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), item.getContentIntent());
                                        }
                                    }

                                    // Broadcasts a control command that identifies the tapped
                                    // notification. The extra keys map to differently named
                                    // getters: tag comes from getGroup, package_name from
                                    // getChannelId, position from getProgress and key from
                                    // getTitle.
                                    Intent alarmIntent = new Intent("vn.abc.computerlaucher.control");
                                    alarmIntent.putExtra("command", "cancel_position");
                                    alarmIntent.putExtra("id", item.getId());
                                    alarmIntent.putExtra("tag", item.getGroup());
                                    alarmIntent.putExtra("package_name", item.getChannelId());
                                    alarmIntent.putExtra("position", item.getProgress());
                                    // The key extra is added only for a non-null title, so
                                    // receivers must handle it being absent.
                                    if (item.getTitle() != null) {
                                        alarmIntent.putExtra("key", item.getTitle());
                                    }
                                    context.sendBroadcast(alarmIntent);
                                    // Drops the tapped entry from the panel's list after the
                                    // broadcast has been sent.
                                    notifications.remove(item);
                                }
                                return true;
                            }
                        });
                        break;
                    }
                }
            } else {
                // A new entry that records only the large icon and, as its title, the ticker text.
                // Later passes compare titles against ticker texts, so this entry then counts as
                // already present.
                NotificationData notificationData = new NotificationData(context);
                final View view = item.getContentView().apply(context, null);

                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same tap behaviour as the handler above: send the content intent,
                        // schedule it with AlarmManager if cancelled, broadcast the control
                        // command, then remove the item.
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            try {
                                if (item.getContentIntent() != null) {
                                    item.getContentIntent().send();
                                }
                            } catch (PendingIntent.CanceledException e) {

                                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                if (alarm != null) {
                                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), item.getContentIntent());
                                }
                            }

                            Intent alarmIntent = new Intent("vn.abc.computerlaucher.control");
                            alarmIntent.putExtra("command", "cancel_position");
                            alarmIntent.putExtra("id", item.getId());
                            alarmIntent.putExtra("tag", item.getGroup());
                            alarmIntent.putExtra("package_name", item.getChannelId());
                            alarmIntent.putExtra("position", item.getProgress());
                            if (item.getTitle() != null) {
                                alarmIntent.putExtra("key", item.getTitle());
                            }
                            context.sendBroadcast(alarmIntent);
                            notifications.remove(item);
                        }
                        return true;
                    }
                });

                // Each added notification view is given a fixed height of 70 dp, converted to
                // pixels for the current density, at full width.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DpConverter.dpToPx(context, 70.0F));
                view.setLayoutParams(params);
                notificationData.setLargeIcon(item.getLargeIcon());
                notificationData.setTitle(item.getTickerText());
                notificationList.addView(view);
                notifications.add(notificationData);
            }
        }
    }

    /**
     * Casts the context to Activity, so the panel must have been built with an Activity context;
     * it preloads the interstitial shown later under the same key.
     */
    private void preloadCloseAd(){
        AdHelper.loadInterstitial((Activity) context, "ad_close_note");
    }
    /**
     * Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS is only available from API 22, so older
     * versions start the same action by its literal string. Both branches catch
     * ActivityNotFoundException and only print it.
     */
    private void openNotificationSettings() {
        try {
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } else {
                context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main constructor. It inflates the panel layout into this view, binds all tiles in
     * initViews(), and installs the Back key handler. The parent is stored because show and hide
     * add and remove the panel from it.
     */
    @SuppressLint("InflateParams")
    public TaskbarNotePanel(Context context, ViewGroup parentView) {
        super(context);
        this.parentView = parentView;
        this.context = context;

        // Registers this panel as the shared instance before any views are bound.
        instance = this;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_note_first, this);
        }
        initViews();

        // The listener only receives keys while the panel has focus, which toggle() requests when
        // showing it.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Back on key-up acts: it shows the close interstitial when ToggleNotifier is
                // disabled and the network is connected, and hides the panel otherwise. Returning
                // true swallows every other key as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(TaskbarNotePanel.this.context)){
                            AdHelper.showInterstitial((Activity) TaskbarNotePanel.this.context,
                                    "ad_close_note");
                        }else{
                            hidePanel();
                        }

                    }
                }
                return true;
            }
        });
    }


    /**
     * Lightweight constructor used by getInstance: nothing is inflated and no views are bound, so
     * view fields stay null until initViews-related setup happens elsewhere.
     */
    public TaskbarNotePanel(Context context) {
        super(context);
        this.context = context;
        instance = this;
    }

    /**
     * Binds every tile and list view, picks the notification state, and attaches listeners. The
     * layout must already be inflated into this view. When the listener service is connected, the
     * list and spinner are shown, the refresh icon is hidden, and a reload starts. When it is not,
     * only the permission button is shown.
     */
    @SuppressLint("NewApi")
    public void initViews() {
        RelativeLayout contentView = findViewById(R.id.rll_partial_taskbar_note__root);

        emptyText = findViewById(R.id.txv_partial_taskbar__notification);
        airplaneLayout = findViewById(R.id.lnl_partial_taskbar_note__airplane);
        wifiLayout = findViewById(R.id.lnl_partial_taskbar_note__wifi);
        LinearLayout allSettingsLayout = findViewById(R.id.lnl_partial_taskbar_note__all_setting);
        flashLayout = findViewById(R.id.lnl_partial_taskbar_note__flash);
        LinearLayout timeoutLayout = findViewById(R.id.lnl_partial_taskbar_note__time_out);
        timeoutIcon = findViewById(R.id.iv_partial_taskbar_note__time_out);
        dataLayout = findViewById(R.id.lnl_partial_taskbar_note__data);
        LinearLayout rotateLayout = findViewById(R.id.lnl_partial_taskbar_note__rotate);
        rotateIcon = findViewById(R.id.iv_partial_taskbar_note__rotate);
        locationLayout = findViewById(R.id.lnl_partial_taskbar_note__location);
        LinearLayout volumeLayout = findViewById(R.id.lnl_partial_taskbar_note__volume);
        volumeIcon = findViewById(R.id.iv_partial_taskbar_note__volume);
        volumeTitle = findViewById(R.id.txv_partial_taskbar_note__volume__title);
        permissionButton = findViewById(R.id.btn_partial_taskbar__note_permission);
        loadIcon = findViewById(R.id.imv_partial_taskbar__load);
        notificationList = findViewById(R.id.rcv_partial_taskbar__note_notification);
        loadingBar = findViewById(R.id.pgb_partial_taskbar__note_loading);
        TextView clearAllText = findViewById(R.id.txv_partial_taskbar__clear_all);
        bannerLayout = findViewById(R.id.lnl_note_partial__banner_admob);

        // A FadingCircle from the SpinKit library replaces the progress bar's default
        // indeterminate drawable.
        FadingCircle fadingCircle = new FadingCircle();

        loadingBar.setIndeterminateDrawable(fadingCircle);

        // Touches on the root area reach onTouch, where a press can close the panel.
        contentView.setOnTouchListener(this);
        // A fresh empty list; reloadNotifications clears it again before loading, so earlier
        // contents never carry over.
        notifications = new ArrayList<>();

        // Notification listener services exist from API 18, so on older versions neither branch
        // runs and the list keeps its layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (NotificationsSystemService.isListenerConnected()) {
                permissionButton.setVisibility(GONE);
                notificationList.setVisibility(VISIBLE);
                loadingBar.setVisibility(VISIBLE);
                loadIcon.setVisibility(GONE);
                reloadNotifications();

            } else {
                permissionButton.setVisibility(VISIBLE);
                emptyText.setVisibility(GONE);
                notificationList.setVisibility(GONE);
                loadingBar.setVisibility(GONE);
            }
        }

        // Tile icons and the volume label come from the quick-setting singletons, so they show the
        // current system state from the first frame.
        rotateIcon.setImageBitmap(AutoRotateState.getInstance().getIcon(getContext()));
        volumeIcon.setImageBitmap(VolumeState.getInstance(getContext()).getIcon(getContext()));
        timeoutIcon.setImageBitmap(ScreenTimeoutManager.getInstance().getTimeoutIcon(getContext()));
        volumeTitle.setText(VolumeState.getInstance(getContext()).getLabel(getContext()));

        airplaneLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        // Wi-Fi is the only tile with a long-press action, which opens the network picker.
        wifiLayout.setOnLongClickListener(this);
        allSettingsLayout.setOnClickListener(this);
        flashLayout.setOnClickListener(this);
        timeoutLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        clearAllText.setOnClickListener(this);
        permissionButton.setOnClickListener(this);
        loadIcon.setOnClickListener(this);
    }

    /**
     * Double-checked lazy creation of the shared panel. Any panel built through a constructor also
     * replaces the instance, so this returns an existing panel when one was ever built. A newly
     * created one has no inflated layout.
     */
    public static TaskbarNotePanel getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskbarNotePanel.class) {
                if (instance == null) {
                    instance = new TaskbarNotePanel(context);
                }
            }
        }
        return instance;
    }

    /**
     * Null input changes nothing. The panel's own list is replaced only when it already holds
     * entries. The badge is then shown for a non-empty input and hidden for an empty one.
     */
    public void setNotifications(ArrayList<NotificationData> notifications) {

        if (notifications != null) {
            if (this.notifications != null && this.notifications.size() > 0) {
                this.notifications.clear();
                this.notifications.addAll(notifications);
            }

            // Badge update runs only while the main screen instance exists; the list is passed on
            // in both cases, and the flag only tells whether it has entries.
            if (MainActivities.getInstance() != null) {
                if (notifications.size() > 0) {
                    MainActivities.getInstance().updateNotifications(context, true,notifications);
                } else {
                    MainActivities.getInstance().updateNotifications(context, false,notifications);
                }
            }
        }
    }

    /**
     * Called by the adapter when its data becomes empty or non-empty. The null check covers panels
     * from the lightweight constructor, which never bind emptyText.
     */
    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (emptyText != null) {
            emptyText.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }

    /**
     * Starts a fresh load. It clears the shared list and builds a new adapter over it, then runs a
     * NotificationsTask asynchronously. The steps after the task start run before its results
     * arrive. The callback then swaps in the loaded data, rebuilds headers, hides the spinner,
     * updates the empty text and sets the main screen badge to the loaded count.
     */
    public void reloadNotifications() {
        notificationList.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);

        this.notifications.clear();
        // A new adapter is created on every reload, so listeners set on an earlier adapter do not
        // carry over; the empty listener is attached again further down.
        adapter = new NotificationsAdapter(this.notifications, notificationList);

        notificationList.setAdapter(adapter);
        if (notificationList != null) {
            notificationList.setLayoutManager(new LinearLayoutManager(getContext()));
            try {
                new NotificationsTask(context, new NotificationsTask.NotificationsCallback() {
                    @Override
                    public void onNotifications(ArrayList<NotificationData> notifications) {
                        // Runs when the task delivers, after reloadNotifications has returned;
                        // headers are rebuilt after the data swap so they match the new list
                        // before the redraw.
                        adapter.replaceData(notifications);
                        adapter.rebuildHeaders();
                        adapter.notifyDataSetChanged();
                        loadingBar.setVisibility(GONE);
                        onEmptyChanged(notifications.isEmpty());
                        // The badge count equals the number of loaded notifications; for an empty
                        // result it is 0.
                        MainActivities.getInstance().showNotificationBadge(context, notifications.size());
                    }
                }).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setOnEmptyListener(this);
        // The empty text is hidden at the start of each reload; onEmptyChanged shows it again
        // when the results are empty, or through the adapter.
        emptyText.setVisibility(GONE);
        // Runs on the list as it stands right after the clear above, before the async results
        // arrive.
        addNotificationViews();

    }


    /**
     * Root-area touch handler. On press down it tells the main screen the panel was touched, and
     * closes the panel unless ToggleNotifier is disabled and the network is connected, in which
     * case it only logs. Returning false for the press means no later events of that gesture are
     * delivered here; other actions return true.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    MainActivities.getInstance().onNotePanelTouched();

                    if(!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context)){
                        Log.d("test","tét test");
                    }else{
                        hidePanel();
                    }

                    return false;
            }

        return true;
    }

    /**
     * Slides the panel from offset 0 to the parent's width with a duration argument of 100. The
     * panel is removed from the parent only in onAnimationEnd. The shown flag and the main
     * screen's highlight are cleared immediately, before the slide finishes.
     */
    public void hidePanel() {
        SimpleViewAnimations.animateSlide(this, 100,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Detaching here rather than before the slide keeps the panel visible
                        // while it moves out.
                        parentView.removeView(TaskbarNotePanel.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }, 0.0F, parentView.getWidth());
        isShowing = false;
        MainActivities.getInstance().setNoteHighlight(false);
    }

    /**
     * Same slide-out and detach as hidePanel, kept as a separate entry point with identical
     * effects.
     */
    public void hideWithAnimation() {
        SimpleViewAnimations.animateSlide(this, 100,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parentView.removeView(TaskbarNotePanel.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0.0F, parentView.getWidth());
        isShowing = false;
        MainActivities.getInstance().setNoteHighlight(false);
    }

    /**
     * Shows or hides the panel, ignoring calls within 200 ms of the previous one. lastClickTime is
     * updated on every call, ignored ones included, so rapid taps keep extending the window.
     * Example: calls at 0, 150 and 300 ms after a first accepted call at 0 ms. The call at 150 is
     * ignored (150 ≤ 200) and resets the reference. The call at 300 is also ignored, because 300
     * minus 150 is only 150.
     */
    public void toggle() {
        if (System.currentTimeMillis() - lastClickTime > 200) {
            if (!isShowing) {

                // Slides in from the parent's width to offset 0 with a duration argument of 100.
                SimpleViewAnimations.animateSlide(this, 100,
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // If the animator is already running when start is reported, any
                                // earlier attachment of this panel is removed so the add at the
                                // end cannot attach it twice.
                                if (animator.isRunning()) { //preventing double add
                                    parentView.removeView(TaskbarNotePanel.this);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Config.cc();
                                // The panel is attached to the parent when the slide-in animation
                                // ends.
                                parentView.addView(TaskbarNotePanel.this);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        },
                        parentView.getWidth(), 0.0F);
                // Focus is requested so the Back key listener set in the constructor receives key
                // events while the panel is shown.
                isShowing = true;
                setFocusableInTouchMode(true);
                requestFocus();
                MainActivities.getInstance().setNoteHighlight(true);
                // Tiles are repainted on every show, since system settings may have changed while
                // the panel was hidden.
                refreshIcons();


                // Each show re-checks the listener connection, so granting access in Settings
                // takes effect the next time the panel opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (NotificationsSystemService.isListenerConnected()) {
                        permissionButton.setVisibility(GONE);
                        reloadNotifications();
                    } else {
                        permissionButton.setVisibility(VISIBLE);
                        notificationList.setVisibility(GONE);
                        loadingBar.setVisibility(GONE);
                    }
                }

                // The banner row is shown only when ToggleNotifier is disabled and the network is
                // connected; either outcome writes one of two log tags.
                if(bannerLayout != null){
                    if(!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context)){
                        InstanceProvider.getInstance().log("anc","chưa mua");
                        bannerLayout.setVisibility(VISIBLE);
                    }else{
                        bannerLayout.setVisibility(GONE);
                        InstanceProvider.getInstance().log("anc","đã mua");
                    }

                }

                // A banner load is attempted under the same condition, and any exception from it
                // is caught and printed.
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context)) {
                    try {
                        if (adView != null) {
                            AdHelper.loadBanner((Activity) context,
                                    adView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Preloads the close interstitial on show, so it is ready when the next close
                // attempt or Back press asks for it.
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context)) {
                    preloadCloseAd();
                }

            } else {
                // Hiding goes through the interstitial under the same condition; only otherwise is
                // hidePanel() called directly here.
                if(!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context)) {
                    AdHelper.showInterstitial((Activity) context,
                            "ad_close_note");
                }else{
                    hidePanel();
                }
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Repaints every tile from the current system state. Active tiles use the accent color stored
     * in AppPreferences, parsed by Color.parseColor, and inactive ones use colorBgItemNote. A
     * state value of 1 means active for each query. The rotate, volume and timeout tiles get fresh
     * icons, and the volume label is refreshed.
     */
    public void refreshIcons() {
        rotateIcon.setImageBitmap(AutoRotateState.getInstance().getIcon(getContext()));
        if (FlashlightState.getInstance().getState() == 1) {
            flashLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
        } else {
            if (context != null) {
                flashLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
            }
        }

        if (GpsState.getInstance().getState(context) == 1) {
            locationLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
        } else {
            if (context != null) {
                locationLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
            }
        }

        volumeIcon.setImageBitmap(VolumeState.getInstance(getContext()).getIcon(getContext()));
        timeoutIcon.setImageBitmap(ScreenTimeoutManager.getInstance().getTimeoutIcon(getContext()));

        // When mobile data reads as on, the SIM state decides the tile. ABSENT paints it inactive
        // and sets simAbsent. READY paints it active and clears simAbsent. Other states, such as
        // SIM_STATE_UNKNOWN when no TelephonyManager is available, leave both the color and
        // simAbsent as they were.
        if (NetworkToggles.getInstance().getMobileDataValue(context) == 1) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            int simState = TelephonyManager.SIM_STATE_UNKNOWN;
            if (telephonyManager != null) {
                simState = telephonyManager.getSimState();
            }
            switch (simState) {
                case (TelephonyManager.SIM_STATE_ABSENT):
                    dataLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
                    simAbsent = true;
                    break;
                case(TelephonyManager.SIM_STATE_READY):
                    dataLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
                    simAbsent = false;
                    break;
            }
        } else {
            if (context != null) {
                dataLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
            }
        }

        if (AirplaneModeState.getInstance().getAirplaneModeState(context) == 1) {
            airplaneLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
        } else {
            if (context != null) {
                airplaneLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
            }
        }

        if (NetworkToggles.getInstance().getWifiEnabledValue(context) == 1) {
            wifiLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
        } else {
            if (context != null) {
                wifiLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
            }
        }
        volumeTitle.setText(VolumeState.getInstance(getContext()).getLabel(getContext()));
    }

    /**
     * Unlike toggle(), only the ToggleNotifier flag is consulted here, not network connectivity;
     * with no bound banner row nothing happens.
     */
    public void updateBannerVisibility() {
        if (ToggleNotifier.getInstance().isEnabled()) {
            if(bannerLayout == null){
                return;
            }
            bannerLayout.setVisibility(GONE);
        } else {
            if(bannerLayout == null){
                return;
            }
            bannerLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases the banner ad view when one is held.
     */
    public void destroyAds() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Counts calls while the first-show flag is set and may show the rate dialog. The dialog needs
     * the main screen to have started more than 2 × 60 × 1000 = 120000 ms ago, a stored count
     * above 15 and the flag still set. Example: the count grows 0, 1, … 16, and on the sixteenth
     * call it passes. The count is then reset to 0, whether or not a dialog was shown.
     */
    public void showRatePrompt(){
        if (AppPreferences.isRateFirstShowDialog(context)) {
            launchCount = AppPreferences.getRateDialogShowCondition(context);
            launchCount ++;
            AppPreferences.setRateDialogShowCondition(context, launchCount);
        }
        if((System.currentTimeMillis() - MainActivities.getInstance().getStartTime() > 2 * 60 * 1000) && AppPreferences.getRateDialogShowCondition(context) > 15 && AppPreferences.isRateFirstShowDialog(context)){
            if(!AppPreferences.isRated(context)){
                RateDialog dialog = new RateDialog(context);

                // The dialog is skipped while the main screen is finishing, but the counter reset
                // below still happens.
                if(!MainActivities.getInstance().isFinishing()){
                    dialog.show();
                }
            }
            AppPreferences.setRateDialogShowCondition(context, 0);
        }
    }

    /**
     * Routes every tile click by view id; each case either changes a setting and repaints its tile
     * or opens the matching Settings screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_partial_taskbar__load:
                // The refresh icon spins 360 degrees about its centre in 300 ms.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setInterpolator(new LinearInterpolator());
                // A 1000 ms countdown ticking every 200 ms restarts the spin on each tick, so the
                // icon keeps turning for about a second before the reload begins in onFinish.
                new CountDownTimer(1000, 1000 / 5) {
                    public void onTick(long millisUntilFinished) {
                        loadIcon.startAnimation(animation);
                    }
                    public void onFinish() {
                        reloadNotifications();
                    }
                }.start();

                break;
            case R.id.txv_partial_taskbar__clear_all:
                // After the adapter clears its entries, the panel's own list size decides between
                // showing the empty text, with the refresh icon hidden, and keeping it hidden.
                adapter.clearAll();
                if (notifications.size() == 0) {
                    emptyText.setVisibility(VISIBLE);
                    loadIcon.setVisibility(GONE);
                } else {
                    emptyText.setVisibility(GONE);
                }
                break;
            case R.id.btn_partial_taskbar__note_permission:
                openNotificationSettings();
                break;
            case R.id.lnl_partial_taskbar_note__airplane:
                Intent settingsIntent = null;
                if (context != null) {
                    // Both API branches open the same airplane mode settings screen.
                    if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        settingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    } else {
                        settingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    }
                    context.startActivity(settingsIntent);
                }
                break;
            case R.id.lnl_partial_taskbar_note__wifi:
                // Wi-Fi is flipped directly, then the tile is repainted from a fresh read instead
                // of the assumed new value, so a failed toggle shows the real state.
                if (NetworkToggles.isWifiEnabled(getContext())) {
                    NetworkToggles.setWifiEnabled(getContext(), false);
                } else {
                    NetworkToggles.setWifiEnabled(getContext(), true);
                }
                if (NetworkToggles.getInstance().getWifiEnabledValue(context) == 1) {
                    wifiLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
                } else {
                    if (context != null) {
                        wifiLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
                    }
                }
                break;
            case R.id.lnl_partial_taskbar_note__all_setting:
                try {
                    if (context != null) {
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lnl_partial_taskbar_note__location:
                if (context != null) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                break;
            case R.id.lnl_partial_taskbar_note__data:
                // From API 21 the data usage screen opens instead of toggling mobile data; on
                // older versions data is flipped directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openDataUsageSettings(getContext());
                } else {
                    NetworkToggles.setMobileData(getContext(), !NetworkToggles.isMobileDataEnabled(getContext()));
                }

                if (NetworkToggles.getInstance().getMobileDataValue(context) == 1) {
                    // With data reading as on and simAbsent recorded by the last refreshIcons(), a
                    // missing-SIM toast is shown and the tile is painted active before returning.
                    if (simAbsent) {
                        ToastHelper.showToast(context, context.getResources().getString(R.string.do_not_sim_first));
                        dataLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
                        return;
                    }
                } else {
                    if (context != null) {
                        dataLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBgItemNote));
                    }
                }
                break;
            case R.id.lnl_partial_taskbar_note__flash:
                // The flash tile delegates to the main screen's openCamera(), then repaints all
                // tiles so the flash state is picked up.
                MainActivities.getInstance().openCamera();
                refreshIcons();
                break;
            case R.id.lnl_partial_taskbar_note__rotate:
                // Changing auto-rotate needs the write-settings permission. Without it the
                // permission screen opens instead. Below API 23 this tile does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        if (AutoRotateState.getAutoRotateSetting(getContext()) == 1) {
                            AutoRotateState.setAutoRotate(getContext().getContentResolver(), 0);
                        } else {
                            AutoRotateState.setAutoRotate(getContext().getContentResolver(), 1);
                        }
                        rotateIcon.setImageBitmap(AutoRotateState.getInstance().getIcon(getContext()));
                    } else {
                        context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
                    }
                }
                break;
            case R.id.lnl_partial_taskbar_note__time_out:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        // cycleTimeout steps the screen timeout to its next value, and the icon is
                        // refreshed to match; it uses the same write-settings gate as rotate.
                        ScreenTimeoutManager.getInstance().cycleTimeout(getContext());
                        timeoutIcon.setImageBitmap(ScreenTimeoutManager.getInstance().getTimeoutIcon(getContext()));
                    } else {
                        if (context != null) {
                            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
                        }
                    }
                }
                break;
            case R.id.lnl_partial_taskbar_note__volume:
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // From API 23, without notification policy access, the access screen opens and
                    // the method returns, leaving the ringer mode, label and icon untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            if (context != null) {
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                // The ringer mode toggles first, so the label and icon read afterwards reflect the
                // new mode.
                VolumeState.getInstance(getContext()).toggleRingerMode();
                volumeTitle.setText(VolumeState.getInstance(getContext()).getLabel(getContext()));
                volumeIcon.setImageBitmap(VolumeState.getInstance(getContext()).getIcon(getContext()));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the Wi-Fi tile has a long-press action; any other view returns false, so its normal
        // click still runs.
        if (v == wifiLayout) {
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);    // open the Wi-Fi network picker
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The Wi-Fi long press is consumed, so releasing does not also run onClick and toggle Wi-Fi.
        return v == wifiLayout;
    }
}
