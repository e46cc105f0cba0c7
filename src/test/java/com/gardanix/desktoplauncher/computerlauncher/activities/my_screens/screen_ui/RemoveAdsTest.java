package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.StartMenuView;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Remove ads: the desktop tile and the start menu's button start the purchase; a bought remove_ads drops the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RemoveAdsTest {
    private MainActivities activity;

    @Before
    @After
    public void reset() {
        Fresh.reset();
        ToggleNotifier.instance = null;
        BillingProcessor.setPurchasedForTest("remove_ads", false);
    }

    private void start() {
        TestApps.install();
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication()); // as the introduction does on the first run
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tile(String title) {
        GridView grid = activity.findViewById(R.id.grv_partial_desktop__cell);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LauncherItem && title.equals(((LauncherItem) tag).getTitle())) return grid.getChildAt(i);
        }
        return null;
    }

    private boolean stored(String title) {
        for (LauncherItem item : ItemRepository.getInstance(activity).queryItems()) {
            if (title.equals(item.getTitle())) return true;
        }
        return false;
    }

    private StartMenuView openStartMenu() {
        activity.findViewById(R.id.imv_partial_taskbar__start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup container = activity.findViewById(R.id.rll_activity_main__container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StartMenuView) return (StartMenuView) container.getChildAt(i);
        }
        throw new AssertionError("start menu not shown");
    }

    private int billingErrors() {
        return (int) ShadowLog.getLogsForTag(MainActivities.class.getName()).stream()
                .filter(l -> l.msg.startsWith("onBillingError")).count();
    }

    @Test
    public void tileAndStartButtonStartThePurchaseWhichStaysUnpaid() {
        start();
        View tile = tile("id_ads");
        assertNotNull(tile);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, billingErrors());
        openStartMenu().findViewById(R.id.txv_partial_taskbar__start_remove_adword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, billingErrors());
        assertFalse(ToggleNotifier.getInstance().isEnabled());
        assertTrue(stored("id_ads"));
        assertNotNull(tile("id_ads"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void boughtRemoveAdsDropsTheTileAndTheAds() {
        start();
        StartMenuView startMenu = openStartMenu();
        assertEquals(View.VISIBLE, startMenu.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
        BillingProcessor.setPurchasedForTest("remove_ads", true);
        activity.onProductPurchased("remove_ads", new TransactionDetails());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        assertFalse(stored("id_ads"));
        assertNull(tile("id_ads"));
        assertNotNull(tile("id_themes"));
        assertEquals(View.GONE, startMenu.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
        // Bought already: the start menu's button only says so, the tile is gone.
        startMenu.findViewById(R.id.txv_partial_taskbar__start_remove_adword).performClick();
        assertEquals(activity.getString(R.string.ads_have_purchased_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, billingErrors());
    }

    @Test
    public void removeAdsBoughtBeforeTheStartLeavesNoTile() {
        BillingProcessor.setPurchasedForTest("remove_ads", true);
        start();
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        assertFalse(stored("id_ads"));
        assertNull(tile("id_ads"));
    }
}
