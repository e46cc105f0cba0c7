package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Closing the start menu, notification centre, calendar and file manager: through the close ad
 * (MainActivities' onAdAction) while ads are on, directly once remove_ads is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AdCloseTest {
    private Activity activity;

    @Before
    @After
    public void reset() {
        Fresh.reset();
        ToggleNotifier.instance = null;
        BillingProcessor.setPurchasedForTest("remove_ads", false);
    }

    /** The panels ignore a second tap within 200 ms of System.currentTimeMillis, the real clock: wait that out too. */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        return null;
    }

    /** Opens and closes each panel by its taskbar button / tile, returning the rate counter. */
    private int openAndCloseAll(boolean adsRemoved) {
        BillingProcessor.setPurchasedForTest("remove_ads", adsRemoved);
        TestApps.install();
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        idle(500);
        assertEquals(adsRemoved, ToggleNotifier.getInstance().isEnabled());
        ViewGroup container = activity.findViewById(R.id.rll_activity_main__container);
        int[] buttons = {R.id.imv_partial_taskbar__start, R.id.iv_partial_taskbar__note, R.id.tc_partial_taskbar__date_time_taskbar};
        Class<?>[] panels = {StartMenuView.class, TaskbarNotePanel.class, TaskbarDateView.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle(500);
            assertNotNull(panels[i].getSimpleName(), child(container, panels[i]));
            activity.findViewById(buttons[i]).performClick();
            idle(500);
            assertNull(panels[i].getSimpleName(), child(container, panels[i]));
        }
        ViewGroup desktop = activity.findViewById(R.id.rll_activity_main__desktop);
        GridView grid = activity.findViewById(R.id.grv_partial_desktop__cell);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LauncherItem && "This PC".equals(((LauncherItem) tag).getSubtitle())) grid.getChildAt(i).performClick();
        }
        idle(500);
        FileManagerView fileManager = child(desktop, FileManagerView.class);
        assertNotNull(fileManager);
        fileManager.findViewById(R.id.iv_file_manager_title_close).performClick();
        idle(500);
        assertNull(child(desktop, FileManagerView.class));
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
