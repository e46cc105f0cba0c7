/*
 * Drives MainActivities through the AdHelper.AdListener held in AdHelper's static listener field,
 * which start reads by reflection once Home.start(false) has built the activity. Update records
 * and promoted-app records are built by make, which sets private fields by name, so no JSON or
 * network is needed. updateDialog returns a dialog only when the callback put up a new one that is
 * showing, so a test can assert that no prompt appeared. The promoted-app test then opens the
 * start menu and Cortana panels and follows each tap to the intent it started or to the store
 * dialog.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.Home;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.MoreAppDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.UpdateVersionDialog;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** What the ad engine reports to MainActivities' listener: an update, promoted apps (built field by field). */
@RunWith(RobolectricTestRunner.class)
public class AdCallbacksTest {
    /**
     * Built again before every test by Home.start(false); its shadow records the intents that taps
     * start, and getNextStartedActivity reads them one at a time.
     */
    private MainActivities activity;
    /**
     * Read from AdHelper's static field after the activity has started, so the tests call whatever
     * listener is set at that point.
     */
    private AdHelper.AdListener listener;

    @Before
    public void start() throws ReflectiveOperationException {
        activity = Home.start(false);
        Field field = AdHelper.class.getDeclaredField("listener");
        field.setAccessible(true);
        // get(null) reads the field without an instance because it is static; setAccessible lifts
        // Java's access check on the declared field.
        listener = (AdHelper.AdListener) field.get(null);
    }

    /**
     * Creates an instance with the no-argument constructor, then reads fieldsAndValues as
     * name/value pairs: index 0 is a field name, index 1 its value, and so on. For example
     * ("title", "Gmail", "packageName", "com.google.android.gm") sets two fields and leaves the
     * rest at their Java defaults. An odd-length array throws ArrayIndexOutOfBoundsException at
     * the missing value, and an unknown name throws NoSuchFieldException. Only fields declared on
     * the type itself are found, not inherited ones.
     */
    private static <T> T make(Class<T> type, Object... fieldsAndValues) throws ReflectiveOperationException {
        T object = type.getDeclaredConstructor().newInstance();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) fieldsAndValues[i]);
            field.setAccessible(true);
            field.set(object, fieldsAndValues[i + 1]);
        }
        return object;
    }

    /**
     * Compares the latest dialog before and after the callback. If the callback showed nothing,
     * the same dialog or null comes back and the method returns null; a dialog that was created
     * but is not showing also counts as no prompt.
     */
    private Dialog updateDialog(int versionCode, int mode, boolean mandatory) throws ReflectiveOperationException {
        Dialog before = ShadowDialog.getLatestDialog();
        listener.onUpdateAvailable(make(AdHelper.UpdateInfo.class, "versionCode", versionCode, "mode", mode,
                "title", "Version 2", "message", "Faster start menu", "mandatory", mandatory));
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void newerVersionInMode1PromptsForTheUpdate() throws ReflectiveOperationException {
        Dialog dialog = updateDialog(2, 1, false);
        assertTrue(dialog instanceof UpdateVersionDialog);
        assertEquals("Version 2", ((TextView) dialog.findViewById(R.id.txv_dialog_update_version_title)).getText().toString());
        assertEquals("Faster start menu", ((TextView) dialog.findViewById(R.id.imv_dialog_update_version_mes)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_update_version_ok).performClick();
        // OK opens the store page for the app's own package, and the dialog closes because this
        // update is not mandatory.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // The activity keeps the offered versionCode after the dialog is gone.
        assertEquals(2, activity.getLatestVersionCode());
    }

    @Test
    public void updatePromptRules() throws ReflectiveOperationException {
        assertNull(updateDialog(1, 1, false)); // installed versionCode is 1: not newer
        assertNull(updateDialog(5, 0, false)); // mode 0 never prompts
        // The same offer with mandatory true: OK still opens the store, but the dialog neither
        // closes nor can be cancelled.
        Dialog mandatory = updateDialog(5, 1, true);
        mandatory.findViewById(R.id.btn_dialog_update_version_ok).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
        assertTrue(mandatory.isShowing()); // a mandatory update stays up
        assertFalse(shadowOf(mandatory).isCancelable());
    }

    /**
     * Taps the taskbar button that opens a panel and calls Home.idle(500) before searching. It
     * then looks for the list inside the panel container and returns null if that panel is not
     * there.
     */
    private RecyclerView list(int buttonId, int listId) {
        activity.findViewById(buttonId).performClick();
        Home.idle(500);
        RecyclerView list = activity.findViewById(R.id.rll_activity_main__container).findViewById(listId);
        return list;
    }

    @Test
    public void promotedAppsShowAndOneNotInstalledLeadsToItsStorePage() throws ReflectiveOperationException {
        // Town Builder has a link and a description, which is held in packageId. The Gmail record
        // has only a title and a package name, and its package is one that launching succeeds for,
        // so the two menus treat the records differently.
        AdHelper.AdAppInfo promo = make(AdHelper.AdAppInfo.class, "name", "Town Builder", "title", "Town Builder",
                "icon", "http://127.0.0.1:9/town.png", "packageName", "com.example.town", "altLabel", "com.example.town",
                "appId", "com.example.town", "packageId", "Build your own town", "link", "https://example.com/town");
        AdHelper.AdAppInfo gmail = make(AdHelper.AdAppInfo.class, "title", "Gmail",
                "packageName", "com.google.android.gm", "altLabel", "com.google.android.gm");
        listener.onAdAppsLoaded(new ArrayList<>(Arrays.asList(promo, gmail)));
        // Start menu: only the app not installed is promoted; a tap opens its link.
        RecyclerView more = list(R.id.imv_partial_taskbar__start, R.id.rcv_partial_taskbar__list_more_app);
        // One row only, because Gmail is left out as installed.
        assertEquals(1, more.getChildCount());
        assertEquals("Town Builder", ((TextView) more.getChildAt(0).findViewById(R.id.txv_item_more_app_app_name)).getText().toString());
        more.getChildAt(0).performClick();
        assertEquals("https://example.com/town", shadowOf(activity).getNextStartedActivity().getDataString());
        // A second tap on start closes the menu before Cortana is opened.
        activity.findViewById(R.id.imv_partial_taskbar__start).performClick();
        Home.idle(500);
        // Cortana: both listed; the one installed launches, the other asks to get it from the store.
        RecyclerView cortana = list(R.id.imv_partial_taskbar__cortana, R.id.rcv_partial_cortana_choose_more_app);
        assertEquals(2, cortana.getChildCount());
        // Cortana rows are plain TextViews, in the order the list was given.
        assertEquals("Town Builder", ((TextView) cortana.getChildAt(0)).getText().toString());
        cortana.getChildAt(1).performClick();
        assertEquals("com.google.android.gm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // For the app that is not installed, a tap shows MoreAppDialog with packageId as its
        // description. OK then opens the store by package name, not by the record's link.
        cortana.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreAppDialog);
        assertEquals("Build your own town", ((TextView) dialog.findViewById(R.id.imv_dialog_more_app_des)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_more_app_ok).performClick();
        assertEquals("market://details?id=com.example.town", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }
}
