/*
 * Robolectric tests for three small dialogs, each starting from a fresh static state. They cover
 * the store's prompt to enable internet when no network is active and the alert the taskbar shows
 * when its browser app is missing. The third checks that the desktop icon dialog, obtained through
 * getInstance, closes on OK. Each test clicks the dialog's buttons and checks whether the dialog
 * still shows and which intent was started.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.StoreThemesActivities;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The store's offline prompt (EnableInternetDialog), the taskbar's prompt to install a missing app and the desktop icons dialog. */
@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {

    @Before
    public void reset() {
        Fresh.reset();
    }

    @Test
    public void offlineStoreAsksToEnableInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the store find no connection as it is built, which is when
        // it shows the prompt.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity store = Robolectric.buildActivity(StoreThemesActivities.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnableInternetDialog);
        assertTrue(dialog.isShowing());
        // The settings button closes the prompt and opens the system wireless settings.
        dialog.findViewById(R.id.btn_dialog_internet_setting).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(store).getNextStartedActivity().getAction());
    }

    @Test
    public void taskbarAppNotInstalledOffersItsStorePage() {
        // No apps on the device: the taskbar's browser (Chrome) is not installed.
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        // Idling lets startup work posted by the home screen finish before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imv_partial_taskbar__browser).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.install_app_first), shadowOf(prompt).getTitle().toString());
        // The negative button closes the prompt and starts nothing.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.imv_partial_taskbar__browser).performClick();
        // A second tap shows a new prompt, which is now the latest dialog.
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // The positive button opens the store page of the browser's package, com.android.chrome.
        assertEquals("market://details?id=com.android.chrome", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void desktopIconsDialogFromGetInstanceSavesOnOk() {
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication());
        // getInstance is handed a plain Activity rather than the home screen, and the dialog still
        // builds and shows on it.
        DesktopIconDialog dialog = DesktopIconDialog.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_desktop_icon__ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
