/*
 * Shows the launcher settings menu as a set of clickable rows, each handled by one onClick. The
 * rows open the home-app chooser, system settings, notification listener access and the lock
 * screen screen, or check for an update. Tapping the root row closes the screen. The update row
 * reads update data held by the running MainActivities instance and compares its latest version
 * code with the installed one, opening the store page only when a newer build exists and otherwise
 * showing a toast. Ads pause and resume with the activity lifecycle.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.compat.Config;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities.LockScreenMainActivities;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class SettingLauncherActivities extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private LinearLayout defaultLauncherLayout ;
    private LinearLayout systemSettingLayout;
    private LinearLayout notificationLayout;
    private LinearLayout lockScreenLayout;
    private LinearLayout updateLayout;

    /**
     * Callable from any context, so every intent carries FLAG_ACTIVITY_NEW_TASK, which
     * non-activity contexts need to start an activity. A null context does nothing, and every
     * failure is caught and only printed.
     */
    public static void setDefaultLauncher(Context context) {
        if (context != null) {
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // On API 21 and above, the system Home settings page lets the user choose
                        // the default launcher directly.
                        Intent selectLauncherIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
                        selectLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(selectLauncherIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    PackageManager pm = context.getPackageManager();
                    // Below API 21, the MainActivities component is enabled before firing a HOME
                    // intent, so it appears in the system's launcher chooser. DONT_KILL_APP keeps
                    // this process running through the change.
                    pm.setComponentEnabledSetting(new ComponentName(context, MainActivities.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    // Launch "Select default launcher"/ChooserActivity
                    Intent selector = new Intent(Intent.ACTION_MAIN);
                    selector.addCategory(Intent.CATEGORY_HOME);
                    selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(selector);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void initLibraryConfig() {
        Config.cc();
    }

    /**
     * Every row, including the root container, shares this activity as its click listener. onClick
     * tells them apart by identity.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.lnl_lock_screen__root__setting);
        defaultLauncherLayout = findViewById(R.id.lnl_setting_default__launcher);
        systemSettingLayout = findViewById(R.id.lnl_setting__system_setting);
        notificationLayout = findViewById(R.id.lnl_setting__notification_setting);
        lockScreenLayout = findViewById(R.id.lnl_setting__lock_screen);
        updateLayout = findViewById(R.id.lnl_setting__update_windows);

        rootLayout .setOnClickListener(this);
        defaultLauncherLayout .setOnClickListener(this);
        systemSettingLayout .setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        updateLayout .setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
    }

    private void dismissMenu() {
    }

    /**
     * When no activity handles the SDK constant, a second attempt uses a different action string.
     * A failure there is only printed.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        /** Close this screen */
        if (v == rootLayout) {
            finish();
        }

        /** Open default launcher */
        if (v == defaultLauncherLayout) {
            setDefaultLauncher(this);
        } else if(v== systemSettingLayout){
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(settingsIntent);
        }

        /** Open notification setting */
        if(v== notificationLayout){
            openNotificationSettings();
        } else if(v== lockScreenLayout){
            dismissMenu();
            Intent intent = new Intent(SettingLauncherActivities.this,  LockScreenMainActivities.class);
            startActivity(intent);
        } else if(v== updateLayout){
            boolean canUpdate = false;
            // An update is considered only while a MainActivities instance exists with update info
            // whose mode is 1. In every other case the flow ends in the latest-version toast.
            if (MainActivities.getInstance() != null
                    && MainActivities.getInstance().getUpdateInfo() != null
                    && MainActivities.getInstance().getUpdateInfo().getMode() == 1) {
                canUpdate = true;
            }
            if (canUpdate) {
                // versionCode stays 0 if the package info cannot be read, so any nonzero latest
                // version code then counts as newer.
                int versionCode = 0;
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pInfo != null) {
                    versionCode = pInfo.versionCode;
                }
                // The app page opens only for a nonzero latest version code above the installed
                // one. For example, 15 with installed 12 opens it, while 12 or 0 falls through to
                // the toast.
                if (MainActivities.getInstance().getLatestVersionCode() != 0 && MainActivities.getInstance().getLatestVersionCode() > versionCode) {
                    /** A newer version is published: open the app's page */
                    BrowserLauncher.openAppStore(this,getPackageName());
                    return;
                }
            }
            // Reached whenever no newer version qualifies, including when MainActivities or its
            // update info is unavailable.
            ToastHelper.showToast(this,getResources().getString(R.string.latest_version_setting_first));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_laucher_first);

        bindViews();
        initLibraryConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resume();
    }


}
