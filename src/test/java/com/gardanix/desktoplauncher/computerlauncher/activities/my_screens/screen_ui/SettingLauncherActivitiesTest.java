/*
 * Tests the settings screen. tap clicks a row and returns the next intent the activity started, or
 * null when none was started. The first test walks the rows to their system screens and ends with
 * the root view, which closes the activity. The second starts MainActivities so AdHelper's
 * listener is set, feeds it update records parsed by Gson, and checks that the update row switches
 * from a toast to the store page only for a newer version.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.UpdateVersionDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities.LockScreenMainActivities;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingLauncherActivitiesTest {
    private SettingLauncherActivities activity;

    @Before
    public void setUp() {
        Fresh.reset();
        // setup takes the activity through create, start and resume before the taps.
        activity = Robolectric.buildActivity(SettingLauncherActivities.class).setup().get();
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so each tap reads only the intent
     * it started.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndUpdateSaysLatest() {
        assertEquals(Settings.ACTION_HOME_SETTINGS, tap(R.id.lnl_setting_default__launcher).getAction());
        assertEquals(Settings.ACTION_SETTINGS, tap(R.id.lnl_setting__system_setting).getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, tap(R.id.lnl_setting__notification_setting).getAction());
        assertEquals(LockScreenMainActivities.class.getName(), tap(R.id.lnl_setting__lock_screen).getComponent().getClassName());
        // With no newer version known, the update row starts nothing and shows the latest-version
        // toast.
        assertNull(tap(R.id.lnl_setting__update_windows));
        assertEquals(activity.getString(R.string.latest_version_setting_first), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A tap on the root view finishes the activity.
        tap(R.id.lnl_lock_screen__root__setting);
        assertTrue(activity.isFinishing());
    }

    /** The remote config (the ads SDK's answer, which never comes here) reports a published version. */
    @Test
    public void onlyANewerPublishedVersionOpensTheStorePage() throws Exception {
        TestApps.install();
        // Starting the home screen sets AdHelper's static listener, and its update state is what
        // the settings row reads afterwards.
        Robolectric.buildActivity(MainActivities.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Field f = AdHelper.class.getDeclaredField("listener");
        f.setAccessible(true);
        AdHelper.AdListener config = (AdHelper.AdListener) f.get(null);

        // Gson's fromJson accepts unquoted names. versionCode 1 is not newer than the installed
        // version, so no dialog appears.
        config.onUpdateAvailable(new Gson().fromJson("{versionCode:1,mode:1}", AdHelper.UpdateInfo.class));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        assertNull(tap(R.id.lnl_setting__update_windows));
        assertEquals(activity.getString(R.string.latest_version_setting_first), ShadowToast.getTextOfLatestToast());

        // Version 99 in mode 1 shows UpdateVersionDialog, and from then on the update row opens
        // the store page.
        config.onUpdateAvailable(new Gson().fromJson("{versionCode:99,mode:1,title:'Version 99'}", AdHelper.UpdateInfo.class));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UpdateVersionDialog && d.isShowing());
        assertEquals("Version 99", ((TextView) d.findViewById(R.id.txv_dialog_update_version_title)).getText().toString());
        assertEquals("market://details?id=" + activity.getPackageName(), tap(R.id.lnl_setting__update_windows).getDataString());
    }
}
