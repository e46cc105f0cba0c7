/*
 * Checks the remove-ads purchase from the home screen. The desktop tile titled id_ads and the
 * start menu button both start a purchase, counted through the onBillingError lines that
 * MainActivities logs. A purchase reported through onProductPurchased, or one already owned when
 * Home.start(true) runs, enables ToggleNotifier and removes the tile from both the repository and
 * the grid. Home.unpaid runs after every test.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.gardanix.desktoplauncher.computerlauncher.Home;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.StartMenuView;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Remove ads: the desktop tile and the start menu's button start the purchase; a bought remove_ads drops the ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RemoveAdsTest {
    /**
     * Set by each test through Home.start; the flag passed there decides whether remove_ads is
     * already owned.
     */
    private MainActivities activity;

    @After
    public void unpaid() {
        Home.unpaid();
    }

    /**
     * Looks through the desktop grid's children for one tagged with a LauncherItem of that title.
     * It returns null when none matches, which is how a removed tile is detected. Only children
     * currently attached to the grid are seen.
     */
    private View tile(String title) {
        GridView grid = activity.findViewById(R.id.grv_partial_desktop__cell);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof LauncherItem && title.equals(((LauncherItem) tag).getTitle())) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * Checks the stored items rather than the views, so a tile that left the screen but is still
     * saved is told apart.
     */
    private boolean stored(String title) {
        return ItemRepository.getInstance(activity).queryItems().stream().anyMatch(item -> title.equals(item.getTitle()));
    }

    private StartMenuView openStartMenu() {
        activity.findViewById(R.id.imv_partial_taskbar__start).performClick();
        Home.idle(500);
        // Returns the StartMenuView found in the panel container after the tap, or whatever
        // Home.child gives when it is absent.
        return Home.child(activity.findViewById(R.id.rll_activity_main__container), StartMenuView.class);
    }

    /** The billing stand-in answers a purchase with an error, which MainActivities logs. */
    private long purchaseAttempts() {
        // Each attempt adds one log line, so the count equals the number of taps that reached the
        // purchase.
        return ShadowLog.getLogsForTag(MainActivities.class.getName()).stream().filter(l -> l.msg.startsWith("onBillingError")).count();
    }

    @Test
    public void tileAndStartButtonStartThePurchaseWhichStaysUnpaid() {
        activity = Home.start(false);
        tile("id_ads").performClick();
        assertEquals(1, purchaseAttempts());
        // the code keeps this button hidden (updateAdVisibility); its listener still starts the purchase
        openStartMenu().findViewById(R.id.txv_partial_taskbar__start_remove_adword).performClick();
        assertEquals(2, purchaseAttempts());
        // A failed attempt leaves the ads on, the tile stored and no toast shown.
        assertFalse(ToggleNotifier.getInstance().isEnabled());
        assertTrue(stored("id_ads"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void boughtRemoveAdsDropsTheTileAndTheAds() {
        activity = Home.start(false);
        StartMenuView startMenu = openStartMenu();
        assertEquals(View.VISIBLE, startMenu.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
        // setPurchasedForTest makes the processor report remove_ads as owned, which matches the
        // purchase callback that follows.
        BillingProcessor.setPurchasedForTest("remove_ads", true);
        activity.onProductPurchased("remove_ads", new TransactionDetails());
        Home.idle(0);
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        assertFalse(stored("id_ads"));
        assertNull(tile("id_ads"));
        // Only the ads tile is dropped; the themes tile stays.
        assertNotNull(tile("id_themes"));
        assertEquals(View.GONE, startMenu.findViewById(R.id.rcv_partial_taskbar__list_more_app).getVisibility());
        // Once the purchase is made, the start button shows a toast instead of starting another
        // purchase.
        startMenu.findViewById(R.id.txv_partial_taskbar__start_remove_adword).performClick();
        assertEquals(activity.getString(R.string.ads_have_purchased_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, purchaseAttempts());
    }

    @Test
    public void removeAdsBoughtBeforeTheStartLeavesNoTile() {
        activity = Home.start(true);
        assertTrue(ToggleNotifier.getInstance().isEnabled());
        assertFalse(stored("id_ads"));
        assertNull(tile("id_ads"));
    }
}
