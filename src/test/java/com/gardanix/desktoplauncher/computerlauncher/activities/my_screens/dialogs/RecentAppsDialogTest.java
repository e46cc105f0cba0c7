/*
 * Robolectric tests for the launch history. Taps on the taskbar's pinned browser, phone and SMS
 * buttons are recorded, newest first, in the taskbar's recent strip and in the dialog opened by
 * tapping that strip. setUp builds the home screen from a fresh state with the fake apps and
 * seeded defaults. The helpers launch one button, open the dialog with a synthetic tap and read
 * the dialog's cells by position.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopContextPopup;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: apps launched from the taskbar fill the recent strip and the recent-apps dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RecentAppsDialogTest {
    private MainActivities activity;
    private GridView strip;

    @Before
    public void setUp() {
        Fresh.reset();
        TestApps.install();
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication()); // as the intro does on the first run
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        // The recent strip's adapter count is the number of history entries the taskbar shows.
        strip = activity.findViewById(R.id.grv_partial_taskbar__recent_app);
    }

    /** Taps a pinned taskbar app and returns what it started. */
    private Intent launch(int button) throws InterruptedException {
        // Sleeping 2 ms gives each launch its own timestamp, so newest-first ordering is not tied
        // between two quick taps.
        Thread.sleep(2); // launches are ordered by their time
        activity.findViewById(button).performClick();
        // Idling runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Dialog openRecent() {
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down at 0 ms and up at 10 ms at (5, 5) is a short tap on the strip's first cell, not a
        // long press.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> labels(Dialog dialog) {
        GridView grid = dialog.findViewById(R.id.grv_dialog_recent__app);
        List<String> labels = new ArrayList<>();
        // getChildCount counts the grid's laid-out cells, so labels lists what is on screen in
        // display order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.txv_item_grv_folderl__name)).getText().toString());
        }
        return labels;
    }

    private static View cell(Dialog dialog, int index) {
        GridView grid = dialog.findViewById(R.id.grv_dialog_recent__app);
        // The cell's root view is the element that takes clicks and long presses.
        return grid.getChildAt(index).findViewById(R.id.rll_item_grv_folderl__root);
    }

    @Test
    public void launchedAppsListNewestFirstRelaunchAndRemove() throws Exception {
        assertEquals("com.android.chrome", launch(R.id.imv_partial_taskbar__browser).getComponent().getPackageName());
        // The phone button starts an ACTION_DIAL intent rather than naming a package, yet it still
        // counts as a launch.
        assertEquals(Intent.ACTION_DIAL, launch(R.id.imv_partial_taskbar__phone).getAction());
        assertEquals("com.android.messaging", launch(R.id.imv_partial_taskbar__sms).getComponent().getPackageName());
        assertEquals(3, strip.getAdapter().getCount());
        Dialog dialog = openRecent();
        // Three launches, newest first: the SMS app, then Phone, then Chrome, the first one
        // tapped.
        assertEquals(Arrays.asList("Messages", "Phone", "Chrome"), labels(dialog));

        // Index 2 is Chrome, the oldest entry. Relaunching it adds a new entry at the front and
        // keeps the old one.
        cell(dialog, 2).performClick();
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Chrome", "Messages", "Phone", "Chrome"), labels(openRecent()));

        // The dialog instance is reused by openRecent, so index 2 now holds Phone in the
        // four-entry list.
        View held = cell(dialog, 2); // pressed and held, then released: the menu, and no launch
        held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second of looper time passes the long-press timeout, so the context menu opens
        // before the finger is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        held.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        DesktopContextPopup popup = DesktopContextPopup.getInstance(activity);
        assertTrue(popup.isShowing());
        ViewGroup rows = popup.getContentView().findViewById(R.id.lnl_popup_crard__rootview);
        String remove = activity.getString(R.string.menu_remove_first);
        // The Remove row is found by the text of its second child matching menu_remove_first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (remove.equals(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText().toString())) rows.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // Phone is removed, leaving Chrome, Messages, Chrome, and the dialog stays open.
        assertEquals(Arrays.asList("Chrome", "Messages", "Chrome"), labels(dialog));
        // The strip shows three entries as well, matching the dialog after the removal.
        assertEquals(3, strip.getAdapter().getCount());
    }

    @Test
    public void aRecreatedHomeScreenGetsARecentDialogOfItsOwn() {
        openRecent().dismiss();
        // Fresh.reset is not called here, so the dialog singleton was built for the first
        // activity.
        MainActivities recreated = Robolectric.buildActivity(MainActivities.class).setup().get();
        // A dialog's context wraps its activity, so the base context shows which activity
        // getInstance bound the dialog to.
        assertSame(recreated, ((ContextWrapper) RecentAppsDialog.getInstance(recreated).getContext()).getBaseContext());
    }

    @Test
    public void emptyHistoryShowsNothingAndAtMostNineLaunchesAreKept() throws Exception {
        Dialog dialog = openRecent();
        // With no launches the dialog shows its "nothing" text and hides the close row.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txv_dialog_recent__nothing).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lnl_dialog_recent_close).getVisibility());
        dialog.findViewById(R.id.imv_dialog_recent__close).performClick();
        assertFalse(dialog.isShowing());

        int[] buttons = {R.id.imv_partial_taskbar__browser, R.id.imv_partial_taskbar__phone, R.id.imv_partial_taskbar__sms};
        for (int i = 0; i < 12; i++) {
            launch(buttons[i % 3]);
            int count = strip.getAdapter().getCount();
            // The first nine launches each add one entry (i = 0 gives 1, up to i = 8 giving 9).
            // From the tenth launch on, the count stays at most 9.
            assertTrue(i < 9 ? count == i + 1 : count <= 9);
        }
        // The dialog and the strip show the same number of entries once the history is capped.
        assertEquals(labels(openRecent()).size(), strip.getAdapter().getCount());
    }
}
