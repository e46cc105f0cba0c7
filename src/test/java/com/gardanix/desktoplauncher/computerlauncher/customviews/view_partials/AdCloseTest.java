/*
 * Robolectric drives the launcher activity on a fixed 360 by 720 dp screen, toggles each taskbar
 * panel with two clicks and opens and closes the file manager from its desktop tile, then returns
 * the rate-dialog counter; the two tests share that helper and differ only in the ads-removed flag
 * and the count they expect.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gardanix.desktoplauncher.computerlauncher.Home;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Closing the start menu, notification centre, calendar and file manager: through the close ad
 * (MainActivities' onAdAction) while ads are on, directly once remove_ads is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AdCloseTest {

    /**
     * Runs after every test, pass or fail, so the state chosen by Home.start does not carry into
     * the next test.
     */
    @After
    public void unpaid() {
        Home.unpaid();
    }

    /** Opens and closes each panel by its taskbar button or desktop tile; returns the rate counter. */
    private int openAndCloseAll(boolean adsRemoved) {
        Activity activity = Home.start(adsRemoved);
        // Checked before any click, so a wrong start state fails here instead of showing up as a
        // missing panel later.
        assertEquals(adsRemoved, ToggleNotifier.getInstance().isEnabled());
        ViewGroup container = activity.findViewById(R.id.rll_activity_main__container);
        // The button and panel arrays are parallel: index i pairs a taskbar button with the panel
        // class it must open, so both must keep the same length and order.
        int[] buttons = {R.id.imv_partial_taskbar__start, R.id.iv_partial_taskbar__note, R.id.tc_partial_taskbar__date_time_taskbar};
        Class<?>[] panels = {StartMenuView.class, TaskbarNotePanel.class, TaskbarDateView.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Home.idle(500);
            assertNotNull(panels[i].getSimpleName(), Home.child(container, panels[i]));
            // The same button clicked again must close its panel, so each button is a toggle.
            activity.findViewById(buttons[i]).performClick();
            Home.idle(500);
            assertNull(panels[i].getSimpleName(), Home.child(container, panels[i]));
        }
        GridView grid = activity.findViewById(R.id.grv_partial_desktop__cell);
        // Every tile whose tag is a LauncherItem with subtitle "This PC" is clicked, since the
        // loop has no break.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LauncherItem && "This PC".equals(((LauncherItem) tag).getSubtitle())) grid.getChildAt(i).performClick();
        }
        Home.idle(500);
        ViewGroup desktop = activity.findViewById(R.id.rll_activity_main__desktop);
        Home.child(desktop, FileManagerView.class).findViewById(R.id.iv_file_manager_title_close).performClick();
        Home.idle(500);
        assertNull(Home.child(desktop, FileManagerView.class));
        // Read once, after all four closes, so it is the total counted during the whole run; with
        // ads on the expected 2 comes from the start and note closes alone.
        return AppPreferences.getRateDialogShowCondition(activity);
    }

    @Test
    public void withAdsOnPanelsCloseThroughTheAdAction() {
        // ad_close_start and ad_close_note also count towards the rate prompt
        assertEquals(2, openAndCloseAll(false));
    }

    @Test
    public void withAdsRemovedPanelsCloseDirectly() {
        assertEquals(0, openAndCloseAll(true));
    }
}
