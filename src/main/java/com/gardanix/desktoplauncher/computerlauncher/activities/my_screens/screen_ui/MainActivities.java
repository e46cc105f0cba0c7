/*
 * Hosts the launcher's home screen: a desktop view and a taskbar view taken from the layout, with
 * a background image behind them. Other parts of the app reach this activity through the static
 * getInstance and call its many one-line pass-through methods to update either view. onCreate
 * wires everything in a fixed order: it seeds stored items, sets the layout, builds the billing
 * processor, registers for events, finds the views, and only then registers the time, battery and
 * airplane receivers whose callbacks use the taskbar. Billing callbacks decide once whether ads
 * load, and camera and gallery results set the background and its stored preference. onDestroy
 * undoes each registration inside its own try, so one failure does not stop the rest.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.compat.Config;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RecentAppsDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.UpdateVersionDialog;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopContextPopup;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.TaskBarPartials;
import com.gardanix.desktoplauncher.computerlauncher.listeners.ItemsLoader;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseActivity;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.BatteryLevelReceiver;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ChangeAppsReceivers;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.TimeTickReceiver;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.VolumeObserver;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.AirplaneModeState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.FlashlightState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.SignalStrengthListener;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.SystemDialogWatcher;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BitmapLoader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The billing processor, the ItemsLoader callers and the SystemDialogWatcher all call back into
 * this one activity, so every callback below runs against the same desktop and taskBar fields.
 */
public class MainActivities extends BaseActivity
        implements BillingProcessor.IBillingHandler, ItemsLoader, SystemDialogWatcher.HomeKeyListener {
    private static final String TAG = MainActivities.class.getName();
    /**
     * Set in onCreate before initViews, so a caller that reaches getInstance while onCreate is
     * still running can see null desktop and taskBar fields.
     */
    private static MainActivities instance;
    /**
     * Filled by checkForUpdate when the ad config reports an update, and read back through the
     * getters. It stays null, and latestVersionCode stays 0, until that happens.
     */
    private AdHelper.UpdateInfo updateInfo;
    private int latestVersionCode;
    private TaskBarPartials taskBar;
    private DesktopPartials desktop;
    private ImageView background;
    /**
     * True only while a camera request is meant to take a photo rather than toggle the flashlight.
     * openCamera and the 103 permission result read it and reset it.
     */
    private boolean pendingCameraCapture = false;
    private TimeTickReceiver timeTickReceiver;
    private BatteryLevelReceiver batteryReceiver;
    private AirplaneModeReceiver airplaneReceiver;
    private ChangeAppsReceivers changeAppsReceiver;
    private VolumeObserver settingsObserver;
    private SystemDialogWatcher systemDialogWatcher;
    private int tickCount = 0;
    /**
     * Wall-clock millis taken in onCreate and exposed by getStartTime.
     */
    private long startTime = 0;
    /**
     * Written only by onPrefEvent. It starts false, so the back key does nothing until an
     * "on_file_manager_empty" event enables it.
     */
    private boolean fileManagerEmpty;
    private BillingProcessor billingProcessor;
    private boolean dialogShown = false;
    private boolean reloadPending = false;
    /**
     * Makes loadAppConfig run once, from whichever billing callback arrives first: b() or
     * onBillingError.
     */
    private boolean firstBillingCheck = true;
    private boolean adsRemoved;
    /**
     * Passed to the BillingProcessor constructor and reused by restorePurchase.
     */
    private String licenseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seed the default desktop items on first launch, before the desktop in the layout loads them
        if (ItemRepository.getInstance(this).queryItems().size() == 0) {
            DefaultsSeeder.seed(this);
        }
        // The layout must be set before AdHelper.init and before initViews, whose findViewById
        // calls need it.
        setContentView(R.layout.activity_main);
        AdHelper.init(this);
        setupCrashHandler();
        // Publishing the instance this early lets code running during the rest of onCreate reach
        // the activity.
        instance = this;
        startTime = System.currentTimeMillis();
        Config.DEBUG = false;
        // The string is passed through Config.ddd, and the result becomes licenseKey.
        String sdd = "83HZVwrgXz5CldS32G26YYOwGD89q/b7i5k6mqel/1Bu1bdEeUuY0kYTjuUIeXb1YfCALZKqDRFDCL9sgQ/UeGcCUXpBr4au6ebHQ/3pUDMM1eaXrQS5S/LGBLQbebrBrEBsSUcwftGptkXKjLiiNhzE+TZ2VhwHfzVfzEiuw38rCPCBHujwjmHlC4Bok/f+RS8ur+cPR/3tO9oNRDEk8gJwQON/Kqd54dqxz7yGTw0EU0HTjIHF6vFIBW0jaHWxWBtd32S5HK6vDMqwFRod/VIl4LlrytyHqZBezvSFPC68TkLeHcJb2riAtPZz+XrmLwlhtOk27WbvWBiI8urJ2pCmfHGMh5eTozcb8cgHJcoBK1HwMMVBxthq3ZDz7XZKJpi8k1q6YCLBIwr3zN2bt46vQPlfgFInnxUGQsfnTJnfjgOx4P1J3RTWFoJIU6HR0DO9qYcxOgRA2mK6UNK9aBaCQGlEJXK4pfQAQoPeXR09VVzx7bAZ7iZJ1yEbgaFNBnyO4Bf6Ke0MRvyu4Xij8g==";
        licenseKey = Config.ddd(sdd);
        // The activity is its own billing handler, so b, onBillingError and onProductPurchased are
        // called on it.
        billingProcessor = new BillingProcessor(this, licenseKey, this);
        registerSystemDialogWatcher();
        registerEventBus();
        ThemeManager.addListener(this);
        // initViews must run before resetNoteHighlight, loadThemeBackground and the receivers
        // below, because all of them dereference taskBar or background.
        initViews();
        resetNoteHighlight();
        // The theme's background replaces the saved one only while that is "default"; a picked
        // image or the wallpaper stays.
        if (AppPreferences.getBackgroundDefault(this).equals("default")) {
            loadThemeBackground();
        }
        // Each registration below is paired with an unregister in onDestroy, except the signal
        // listener and the lock-screen service start.
        registerTimeTickReceiver();
        registerSignalListener();
        registerAirplaneReceiver();
        registerChangeAppsReceiver();
        initVolumeStream();
        registerBatteryReceiver();
        startLockScreenService();
        initStartMenu();
        // onDesktopReady has an empty body, so this call currently does nothing.
        onDesktopReady();
        Config.cc();
    }

    private void setupCrashHandler() {
        com.kinda.crash.config.CrashConfig.Builder
                .create()
                .enabled(false)
                .showDetails(true)
                .showRestart(false)
                .minInterval(2000)
                .apply();
    }

    /**
     * Theme "01" uses the bundled drawable. Any other theme id reads a file from the downloaded
     * themes folder: for theme "05" the path is themesDirectory + "05/ic_background_desktop.png".
     * Unlike load and setDefaultBackground, this method does not write the background preference.
     */
    private void loadThemeBackground() {
        RequestBuilder<Drawable> bitmapRequestBuilder;
        if (AppPreferences.getThemeDefault(this).equals("01")) {
            bitmapRequestBuilder = Glide.with(this)
                    .load(R.drawable.bg_desktop_first)
                    .thumbnail(0.5f);
        } else {
            Bitmap bitmap = BitmapLoader.loadBitmapFromPath(this, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(this).concat("/".concat("ic_background_desktop.png"))), null);
            bitmapRequestBuilder = Glide.with(this).load(bitmap);
        }
        bitmapRequestBuilder.into(background);
    }

    private void registerTimeTickReceiver() {
        // The null check keeps a second call from registering a second receiver. ACTION_TIME_TICK
        // fires once a minute and reaches only receivers registered in code, which is why it is
        // registered here.
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
                @Override
                public void onTimeTick() {
                    taskBar.updateClock();
                }
            });
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    private void registerSignalListener() {
        SignalStrengthListener phoneStateListener = new SignalStrengthListener();
        // getSystemService can return null where there is no telephony service. The listener is
        // then simply never attached.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    private void registerSystemDialogWatcher() {
        systemDialogWatcher = new SystemDialogWatcher(this);
        systemDialogWatcher.setListener(this);
        systemDialogWatcher.register();
    }

    /**
     * A class that is already registered would make a second register call throw, so registration
     * is skipped in that case.
     */
    private void registerEventBus() {
        try {
            // greenrobot EventBus refuses to register a class with no @Subscribe method.
            // onPrefEvent is that method. Exceptions are printed and swallowed so onCreate goes
            // on.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this only refreshes the taskbar's wifi name, and only once the taskbar
     * exists.
     */
    private void initStartMenu() {
        if (taskBar != null) {
            taskBar.updateWifiName();
        }
    }

    private void startLockScreenService() {
        // The service starts only when both preferences are true. Because first-lock is set to
        // false before the start, later launches skip this block until something sets that
        // preference back.
        if (AppPreferences.isStateSwitchOff(this) && AppPreferences.isFirstLock(this)) {
            AppPreferences.setFirstLock(this, false);
            Intent serviceIntent = new Intent(this, LockScreenServices.class);
            startService(serviceIntent);
        }
    }

    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            // The null check makes repeated calls register only one battery receiver.
            batteryReceiver = new BatteryLevelReceiver(new BatteryLevelReceiver.BatteryListener() {
                @Override
                public void onBatteryChanged(int battery, int scale, boolean isCharging) {
                    // setBatteryStatus takes scale first and level second.
                    taskBar.setBatteryStatus(scale, battery);
                }
            });
            // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered as soon
            // as the receiver registers, and the taskbar is filled in without waiting for a
            // change.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    private void registerAirplaneReceiver() {
        // A new receiver is created and registered on every call. Only the last one is kept in the
        // field that onDestroy unregisters.
        airplaneReceiver = new AirplaneModeReceiver();
        registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    /**
     * Package broadcasts reach only receivers registered in code.
     */
    private void registerChangeAppsReceiver() {
        changeAppsReceiver = new ChangeAppsReceivers();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter must declare that scheme or
        // the added and removed actions never match.
        filter.addDataScheme("package");
        registerReceiver(changeAppsReceiver, filter);
    }

    private void resetNoteHighlight() {
        setNoteHighlight(false);
    }

    /**
     * Finds the desktop, container, taskbar and background views, then draws the stored taskbar
     * colour and background. taskBar.init receives the container layout along with the activity.
     */
    private void initViews() {
        desktop = findViewById(R.id.rll_activity_main__desktop);
        RelativeLayout rllContainer = findViewById(R.id.rll_activity_main__container);

        taskBar = findViewById(R.id.lnl_partial_task_bar);
        background = findViewById(R.id.iv_activity_main__bg);
        taskBar.init(this, rllContainer);

        String backgroundImage = AppPreferences.getBackgroundDefault(this);
        // Color.parseColor throws IllegalArgumentException on an unparseable string. A stored
        // value such as "#FF0000" becomes opaque red.
        if (AppPreferences.getDefaultColor(this) != null) {
            taskBar.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(this)));
        }
        // "default" is the bundled image, "" the system wallpaper, anything else a picked image uri
        switch (backgroundImage) {
            case "default":
                setDefaultBackground();
                break;
            case "":
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                if (wallpaperManager != null) {
                    Drawable drawable = wallpaperManager.getDrawable();

                    Glide.with(this)
                            .load(drawable)
                            .thumbnail(0.5f)
                            .into(background);
                }
                break;
            default:
                // Any other stored string is parsed as the URI of an image chosen from the gallery
                // or camera result, as written by onActivityResult.
                Glide.with(this).load(Uri.parse(backgroundImage))
                        .thumbnail(0.5f).into(background);
                break;
        }
    }

    /**
     * Called from onDestroy. The null checks cover a teardown that happens before initViews
     * assigned the views.
     */
    private void releaseViews() {
        if (desktop != null) {
            desktop.releaseAds();
        }
        if (taskBar != null) {
            taskBar.stopPanels();
        }
        if (RecentAppsDialog.getInstance(this) != null) {
            RecentAppsDialog.getInstance(this).releaseAdView();
        }
    }

    /**
     * If the installed package info cannot be read, versionCode falls back to 0, so any positive
     * remote code counts as newer. With installed 20 and remote 21, mode 1 shows the dialog, while
     * any other mode only stores the info. The isFinishing check keeps the dialog from opening on
     * a closing activity.
     */
    private void checkForUpdate(AdHelper.UpdateInfo updateInfo) {
        // Kept for the settings screen's update check.
        this.updateInfo = updateInfo;
        latestVersionCode = updateInfo.getVersionCode();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = pInfo != null ? pInfo.versionCode : 0;
        if (updateInfo.getVersionCode() > versionCode) {
            if (updateInfo.getMode() == 1) {
                UpdateVersionDialog updateVersionDialog;

                updateVersionDialog = new UpdateVersionDialog(this, updateInfo);
                if (!isFinishing()) {
                    updateVersionDialog.show();
                }

            }
        }
    }

    public static MainActivities getInstance() {
        return instance;
    }

    private boolean isFileManagerEmpty() {
        return fileManagerEmpty;
    }

    /**
     * Like most pass-throughs here, these have no null check, so they must not run before
     * initViews has assigned desktop and taskBar.
     */
    public void closeFileManagerOrShowAd() {
        desktop.closeFileManagerOrShowAd();
    }

    public void refreshTaskBar() {
        taskBar.refresh();
    }

    /**
     * adsEnabled is forwarded to AdHelper.load. The listener then routes ad, update and ad-app
     * callbacks back into this activity's views.
     */
    private void loadAppConfig(boolean adsEnabled) {
        AdHelper.load(this, adsEnabled, new AdHelper.AdListener() {
            @Override
            public void onAdHidden() {
            }

            @Override
            public void onAdAction(Activity activity, String key, boolean timeLaunch) {
                // Only acts when the reported activity is this launcher. Each key closes the panel
                // its ad was covering: for example, "ad_close_start" hides the start menu and
                // counts a launch.
                if (activity instanceof MainActivities) {
                    switch (key) {
                        case "ad_close_start": {
                            taskBar.hideStartMenu();
                            taskBar.countLaunches();
                        }
                        break;
                        case "ad_close_note": {
                            taskBar.closeNotePanel();
                            taskBar.showRatePrompt();
                        }
                        break;
                        case "ad_close_date": {
                            taskBar.hideDateView();
                        }
                        break;
                        case "ad_close_file_manager": {
                            desktop.closeFileManager();
                        }
                        break;
                        // The default label and "run_app" share one empty branch, so unknown keys
                        // are ignored.
                        default:
                        case "run_app":
                            break;
                    }
                }
            }

            @Override
            public void onUpdateAvailable(AdHelper.UpdateInfo updateInfo) {
                checkForUpdate(updateInfo);
            }

            @Override
            public void onAdAppsLoaded(ArrayList<AdHelper.AdAppInfo> adAppInfos) {
                // An empty list leaves the start menu and the Cortana panel as they were.
                if (taskBar != null && adAppInfos.size() > 0) {

                    taskBar.setStartMenuApps(MainActivities.this, adAppInfos);
                    taskBar.setCortanaMoreApps(adAppInfos);
                }
            }

            @Override
            public void onAdDismissed() {

            }
        });
    }

    /**
     * Storing "default" means the next onCreate takes the bundled image in initViews and then lets
     * loadThemeBackground replace it with the current theme's image.
     */
    public void setDefaultBackground() {
        Glide.with(this).load(getResources().getDrawable(R.drawable.bg_desktop_first)).thumbnail(0.5f).into(background);
        AppPreferences.setBackgroundDefault(this, "default");
    }

    public void refreshStartMenuApps() {
        taskBar.refreshStartMenuApps();
    }

    /**
     * STREAM_MUSIC makes the hardware volume keys change media volume while this activity is in
     * front.
     */
    public void initVolumeStream() {
        registerSettingsObserver();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Below API 23 nothing happens, because permissions are granted at install there. Request code
     * 12 is matched in onRequestPermissionsResult.
     */
    public void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Contacts access needed");
                dialogBuilder.setPositiveButton(android.R.string.ok, null);
                dialogBuilder.setMessage("please confirm Contacts access");
                // The request is issued when the rationale dialog is dismissed, so both the OK
                // button and a back-press dismissal lead to the permission prompt.
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // requestPermissions is an API 23 method. The SDK check around this block
                    // guarantees that level at runtime.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                    }
                });
                if (!isFinishing()) {
                    dialogBuilder.show();
                }

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 12);
            }
        }
    }

    public void refreshContactPanelTheme() {
        taskBar.refreshContactTheme();
    }

    public void reloadContacts() {
        taskBar.reloadContacts();
    }

    public boolean isInternetConnected() {
        return ConnectionInternetReceivers.isNetworkConnected(this.getApplication());
    }

    public void refreshDesktopItems() {
        desktop.refreshItems();
    }

    /**
     * Proceeds only when the billing processor exists and its a("remove_ads") call returns false.
     * It then calls the three-argument a with this activity, the product id and licenseKey.
     */
    public void restorePurchase() {
        if (billingProcessor != null && !billingProcessor.a("remove_ads")) {
            billingProcessor.a(this, "remove_ads", licenseKey);
        }
    }

    @Override
    public void onHomeKeyPressed() {
        taskBar.showStartMenuExitAd();
        taskBar.hideTaskbarPopup();
        desktop.setEditMode(false);
    }

    @Override
    public void refresh() {
        Glide.with(this).load(getResources().getDrawable(R.drawable.bg_desktop_first)).into(background);
        AppPreferences.setBackgroundDefault(this, "default");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "onBillingError: vao day thu 2");
        if (firstBillingCheck) {
            firstBillingCheck = false;
            loadAppConfig(true);
        }
    }

    public void showNotificationBadge(Context context, int size) {
        taskBar.showNotificationBadge(context, size);
    }

    /**
     * The desktop entry goes first, then the stored history row, and only after that is the
     * taskbar's recent list reloaded.
     */
    public void removeHistoryEntry(Context context, RealmEntry realmEntry) {
        desktop.removeRecentEntry(realmEntry);
        ItemRepository.getInstance(context).removeHistory(realmEntry);
        reloadRecentApps();
    }

    @Override
    public void load(Context context, LauncherEntry launcherEntry) {
        Bitmap bitmap = BitmapLoader.loadBitmapFromPath(this, ThemeDownloader.themesDirectory.concat(launcherEntry.getFolder().concat("/".concat(launcherEntry.getFileName()))), null);
        Glide.with(this).load(bitmap).into(background);
        AppPreferences.setBackgroundDefault(this, "default");
    }

    /**
     * With isRemove false, the package's desktop icons and its stored config are removed. The
     * taskbar's recent list receives the flag and the package name either way.
     */
    public void updateAppPackage(Context context, boolean isRemove, String packageName) {
        if (!isRemove) {
            desktop.removeAppPackage(context, false, packageName);
            ItemRepository.getInstance(context).removeConfigByPackage(packageName);
        }

        taskBar.showRecentItem(context, isRemove, packageName);
    }

    public void updateNotifications(Context context, boolean isCanceled, ArrayList<NotificationData> list) {
        if (taskBar != null) {
            taskBar.updateNotification(context, isCanceled, list);
        }
    }

    /**
     * Both add methods go through desktop.addItemAtFreeCell and are skipped while the desktop is
     * not yet found.
     */
    public void addAppInfo(AppInfo appInfo) {
        if (desktop != null) {
            desktop.addItemAtFreeCell(appInfo);
        }
    }

    public void addAppItem(AppItem item) {
        if (desktop != null) {
            desktop.addItemAtFreeCell(item);
        }
    }

    public void updateLauncherItem(LauncherItem launcherItem) {
        desktop.updateItem(launcherItem);
    }

    public void addRealmAppInfo(RealmAppInfo realmAppInfo) {
        taskBar.addPinnedApp(realmAppInfo);
    }

    public void reloadRecentEntries(String note) {
        desktop.reloadRecentEntries(note);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        try {
            if (details != null && billingProcessor.e()) {
                boolean isRemoveAds = billingProcessor.a("remove_ads");
                ToggleNotifier.getInstance().setEnabled(isRemoveAds);
                adsRemoved = true;
                ToggleNotifier.getInstance().notifyListeners(isRemoveAds);
                if (isRemoveAds) {
                    // Removing the "id_ads" item from storage and reloading the desktop adapter
                    // drops the ad tile. The taskbar panels and the recent-apps dialog are then
                    // refreshed to hide their ad views.
                    ItemRepository.getInstance(this).removeItemById("id_ads");
                    desktop.reloadAdapterItems();
                    if (taskBar != null) {
                        taskBar.resetPanels();
                    }
                    RecentAppsDialog.getInstance(this).updateAdVisibility();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartHighlight(boolean startHighlight) {
        taskBar.setStartHighlight(startHighlight);
    }

    @Override
    public void b() {
        try {
            if (BillingProcessor.isIabServiceAvailable(this)) {
                if (billingProcessor != null && billingProcessor.f()) {
                    boolean isRemoveAds = billingProcessor.a("remove_ads");
                    ToggleNotifier.getInstance().setEnabled(isRemoveAds);
                    if (isRemoveAds) {
                        ItemRepository.getInstance(this).removeItemById("id_ads");
                        desktop.reloadAdapterItems();
                        taskBar.resetPanels();
                        RecentAppsDialog.getInstance(this).updateAdVisibility();
                    } else {
                        Log.e(TAG, "onBillingInitialized: vao day thu 1");
                    }
                } else {
                    Log.e(TAG, "onBillingInitialized: errror");
                }
            } else {
                Log.e(TAG, "onBillingInitialized: error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ads are loaded only once, after the first billing result
        if (firstBillingCheck) {
            firstBillingCheck = false;
            // The notifier's state is inverted here: with remove_ads enabled, loadAppConfig(false)
            // is called, and with it disabled, ads load.
            loadAppConfig(!ToggleNotifier.getInstance().isEnabled());
        }
    }

    public void removeFolderItem(AppItem item) {
        desktop.removeFolderItem(item);
    }

    public void removeLauncherItem(LauncherItem launcherItem) {
        desktop.removeItem(launcherItem);
    }

    public void removeRealmAppInfo(RealmAppInfo realmAppInfo) {
        taskBar.removePinnedApp(realmAppInfo);
    }

    /**
     * The taskbar takes the colour, as initViews gives it the stored one.
     */
    public void setBackgroundColor(String hexColor) {
        // Color.parseColor needs a value such as "#1E1E1E" and throws on anything it cannot parse.
        taskBar.setBackgroundColor(Color.parseColor(hexColor));
    }

    public void setFolderColor(String hexColor) {
        taskBar.setFolderColor(hexColor);
    }

    public void setTitleForDisk(boolean isLocalDisk) {
        desktop.setTitleForDisk(isLocalDisk);
    }

    /**
     * Null-checked, unlike the neighbouring setters, so a notification count that arrives before
     * initViews is dropped instead of crashing.
     */
    public void setNotificationCount(int notificationCount) {
        if (taskBar != null) {
            taskBar.setNotificationCount(notificationCount);
        }
    }

    public void setStartColor(String hexColor) {
        taskBar.setStartColor(hexColor);
    }

    public void setSdCardVisible(boolean visible) {
        desktop.setSdCardVisible(visible);
    }

    public void setCurrentPage(int page) {
        desktop.setCurrentPage(page);
    }

    public void setVolumeColor(String color) {
        taskBar.setVolumeColor(color);
    }

    public void setNoteHighlight(boolean noteHighlight) {
        taskBar.setNoteHighlight(noteHighlight);
    }

    public void showFolderPanel(int folderId) {
        taskBar.showFolderPanel(folderId);
    }

    public void applyTaskbarColor(String hexColor) {
        taskBar.applyTaskbarColor(hexColor);
    }

    public void setDateTimeHighlight(boolean dateTimeHighlight) {
        taskBar.setDateTimeHighlight(dateTimeHighlight);
    }

    /**
     * type is used both as the file manager to open and as the desktop page to show.
     * openFileManager(1) opens file manager 1 and moves to page 1.
     */
    public void openFileManager(int type) {
        desktop.openFileManager(type);
        setCurrentPage(type);
    }

    public void setBrowserHighlight(boolean browserHighlight) {
        taskBar.setBrowserHighlight(browserHighlight);
    }

    public void setVolumeLevel(int volume) {
        taskBar.setVolumeLevel(volume);
    }

    // VolumeObserver passes the volume icon's drawable id.
    public void setVolumeIcon(int resId) {
        taskBar.setVolumeIcon(resId);
    }

    // A touch on the open note panel closes it like a tap on the note button.
    public void onNotePanelTouched() {
        taskBar.clickNote();
    }

    public void setContactHighlight(boolean contactHighlight) {
        taskBar.setContactHighlight(contactHighlight);
    }

    @Subscribe
    public void onPrefEvent(PrefItem prefItem) {
        int id = -1;
        switch (prefItem.getKey()) {
            case "on_file_manager_empty": {
                id = 0;
            }
            break;
        }
        switch (id) {
            case 0:
                fileManagerEmpty = prefItem.isEnabled();
                break;
        }
    }

    public void setSignalIcon(int drawable) {
        taskBar.setSignalIcon(drawable);
    }

    /**
     * Empty hook, called at the end of onCreate.
     */
    public void onDesktopReady() {
    }

    @Override
    public void k_() {
    }

    public long getStartTime() {
        return startTime;
    }

    public AdHelper.UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    /**
     * Storing "" selects the wallpaper branch in the next initViews. The preference is written
     * even when no WallpaperManager was obtained.
     */
    public void loadWallpaperBackground() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        if (wallpaperManager != null) {
            Drawable drawable = wallpaperManager.getDrawable();
            Glide.with(this)
                    .load(drawable)
                    .thumbnail(0.5f).into(background);
        }
        AppPreferences.setBackgroundDefault(this, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees every result first, and super runs only when billing does not
        // handle it. The switch below still runs in both cases.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    Uri selectedImage = null;
                    // A capture without an output URI returns a small Bitmap in the "data" extra,
                    // which is drawn at once. The preference is saved only when the intent also
                    // carries a data URI; otherwise the method returns, and the photo stays only
                    // until the background is next reloaded.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bitmap selectedBitmap = (Bitmap) data.getExtras().get("data");
                        if (selectedBitmap != null) {
                            Glide.with(this)
                                    .load(selectedBitmap)
                                    .thumbnail(0.5f).into(background);
                        }
                    }
                    if (data != null && data.getData() != null) {
                        selectedImage = data.getData();
                    } else {
                        return;
                    }
                    AppPreferences.setBackgroundDefault(this, selectedImage.toString());
                }
                break;
                case 2: {
                    // A gallery pick both draws the chosen image and stores its URI, so initViews
                    // restores it on the next start.
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        Glide.with(this)
                                .load(selectedImage)
                                .thumbnail(0.5f).into(background);
                        AppPreferences.setBackgroundDefault(this, selectedImage.toString());
                    }
                }
                break;
                case 3: {
                    // A successful request 3 removes this app's own shortcuts from the desktop.
                    if (desktop != null) {
                        desktop.removeShortcutsByPackage(getPackageName());
                    }
                }
                break;
            }
        }
    }

    public void refreshShortcuts() {
        if (taskBar != null) {
            taskBar.refreshShortcuts();
        }
    }

    public void reloadRecentApps() {
        if (taskBar != null) {
            taskBar.reloadRecentApps();
        }
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the default handling only while fileManagerEmpty is true.
        // Otherwise it is consumed and nothing happens.
        if (isFileManagerEmpty()) {
            super.onBackPressed();
        }
    }

    public DesktopPartials getDesktop() {
        return desktop;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (taskBar != null) {
                taskBar.initCortanaAnim(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(airplaneReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(changeAppsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            releaseViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (taskBar != null) {
                taskBar.initCortanaAnim(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            systemDialogWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        try {
            if (billingProcessor != null) {
                billingProcessor.c();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThemeManager.clearListeners();
        AdHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The panel was built without the permission: load the contacts now.
                    taskBar.reloadContacts();
                } else {
                    ToastHelper.showToast(this, "No permission for contacts");
                }
            }
            break;
            case 103: {
                // Example: the camera is requested from the popup, permission is missing, the user
                // grants 103, and the capture starts with request code 1, which onActivityResult
                // handles. Without a pending capture, the note icons are refreshed instead.
                boolean hasCameraPermissions = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (hasCameraPermissions) {
                    if (pendingCameraCapture) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                        if (DesktopContextPopup.getInstance(this) != null) {
                            DesktopContextPopup.getInstance(this).dismiss();
                        }
                    } else {
                        taskBar.refreshNoteIcons();
                    }
                }
                // The flag is cleared whether permission was granted or denied, so a later
                // flashlight request is not mistaken for a photo.
                pendingCameraCapture = false;
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the home screen hides the note panel and clears the note highlight.
        taskBar.resetNotePanel();
        setNoteHighlight(false);
        // AdHelper.resume pairs with AdHelper.pause in onPause.
        AdHelper.resume();
    }

    @Override
    protected void onStart() {
        // Each time the activity becomes visible, the taskbar's start-menu show flag is reset to
        // false.
        super.onStart();
        if (taskBar != null) {
            taskBar.setShowStart(false);
        }
    }

    public void registerSettingsObserver() {
        // new Handler() binds to the looper of the calling thread, the main thread here, so the
        // observer's callbacks run there. With notifyForDescendants true, a change anywhere under
        // Settings.System, including the volume settings, reaches the observer.
        settingsObserver = new VolumeObserver(this, new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    public void onCameraRequested() {
        // Setting the flag first tells openCamera, and a later 103 permission result, to take a
        // photo instead of toggling the flashlight.
        pendingCameraCapture = true;
        openCamera();
    }

    public void pickImage() {
        // A failure to start the picker, such as an ActivityNotFoundException when no gallery app
        // exists, is printed and ignored.
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        // Without permission on API 23 and above, a request with code 103 is made and the action
        // waits for onRequestPermissionsResult. Below API 23 nothing happens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
            }
        } else {
            // With permission granted the camera is used either for a photo or for the flashlight
            if (pendingCameraCapture) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                pendingCameraCapture = false;
            } else {
                // With the flag false, the call is a flashlight toggle, and the note icons are
                // refreshed to show the new state.
                FlashlightState.getInstance().toggle(this);
                taskBar.refreshNoteIcons();
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach taskBar. It refreshes the airplane-mode
     * singleton from the context before redrawing the icons.
     */
    public class AirplaneModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AirplaneModeState.getInstance().isAirplaneModeOn(context);
            taskBar.refreshNoteIcons();
        }
    }

    public void showFolderState() {
        taskBar.showFolderState();
    }

    /**
     * These final pass-throughs dereference taskBar directly, so calling them before initViews
     * throws a NullPointerException.
     */
    public void refreshPinnedApps() {
        taskBar.refreshPinnedApps();
    }

    public void showRecentPanel() {
        taskBar.showRecentPanel();
    }
}
