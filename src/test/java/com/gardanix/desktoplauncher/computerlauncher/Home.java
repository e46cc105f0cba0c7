/*
 * Brings up the launcher's home screen in a known state for tests. start resets the statics, sets
 * the remove_ads purchase, installs the fake apps and seeds defaults, then builds MainActivities
 * and runs the looper for 500 ms. Tests call idle after each tap and use child to pick a view out
 * of a layout by class.
 */
package com.gardanix.desktoplauncher.computerlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The home screen after the first run, with the test apps, remove_ads bought or not. */
public final class Home {
    private Home() {
    }

    public static MainActivities start(boolean adsRemoved) {
        Fresh.reset();
        ToggleNotifier.instance = null;
        // This is set before the activity is built, so the home screen starts with this purchase
        // state.
        BillingProcessor.setPurchasedForTest("remove_ads", adsRemoved);
        TestApps.install();
        DefaultsSeeder.seed(RuntimeEnvironment.getApplication()); // as the introduction does
        MainActivities activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        idle(500);
        return activity;
    }

    /** Drops the purchase and the ads flag so later tests start unpaid. */
    public static void unpaid() {
        ToggleNotifier.instance = null;
        BillingProcessor.setPurchasedForTest("remove_ads", false);
    }

    /** The panels also ignore a tap within 200 ms of the last by the real clock: that is waited out too. */
    public static void idle(long ms) {
        // idleFor advances Robolectric's looper clock and runs the delayed posts. The 250 ms sleep
        // then passes real time beyond the 200 ms tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static <T> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children are checked and the first match wins. Deeper descendants are
            // never searched, and null means no child has the type.
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        return null;
    }
}
