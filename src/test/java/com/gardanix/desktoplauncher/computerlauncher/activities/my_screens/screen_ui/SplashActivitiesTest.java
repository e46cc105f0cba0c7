/*
 * Checks where the splash screen sends the user. route builds a new splash, asserts that it
 * finished, and returns the class it started. With the permission check unset after Fresh.reset,
 * the splash goes to the intro; once AppPreferences records the check, it goes to MainActivities.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivitiesTest {

    @Before
    public void setUp() {
        Fresh.reset();
    }

    /**
     * Each call builds a separate activity, so the second call sees the preference as it stands
     * then.
     */
    private static String route() {
        Activity splash = Robolectric.buildActivity(SplashActivities.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunGoesToTheIntroLaterRunsToTheHomeScreen() {
        assertEquals(IntroductionActivities.class.getName(), route());
        AppPreferences.setCheckPermission(RuntimeEnvironment.getApplication(), true);
        assertEquals(MainActivities.class.getName(), route());
    }
}
