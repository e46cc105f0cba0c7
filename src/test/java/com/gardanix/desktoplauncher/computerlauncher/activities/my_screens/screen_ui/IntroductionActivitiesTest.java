/*
 * Checks the intro screen's three slides and its permission flow. Each test builds the activity
 * through a controller after Fresh.reset and TestApps.install, and tearDown pauses, stops and
 * destroys it. Permissions are set on the application's shadow before getStarted runs, so the
 * prompt is answered with exactly what is granted at that moment. A full grant stores the check in
 * AppPreferences and moves on to MainActivities. A refusal the system will not ask about again
 * brings up a dialog that leads to the app's settings page.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivitiesTest {
    /**
     * Granting these four is enough for the intro to report that all permissions are granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private ActivityController<IntroductionActivities> controller;
    private IntroductionActivities intro;

    @Before
    public void setUp() {
        Fresh.reset();
        TestApps.install();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(IntroductionActivities.class).setup();
        intro = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the activity to its end so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** Swipes to the last slide, taps "get started" and answers the system prompt with what is granted by then. */
    private void getStarted() {
        ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling lets the pager settle on the last slide before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.btn_intro_get_start).performClick();
        // The pause and resume let the activity act on the answer to its prompt, as it would when
        // the system dialog closes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allGrantedStoresTheCheckAndOpensTheHomeScreen() {
        // Three pages, and one dot view per page.
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) intro.findViewById(R.id.lnl_intro_activity_dots)).getChildCount());
        // The default items are already stored by the time the intro is created.
        assertFalse(ItemRepository.getInstance(app).queryItems().isEmpty());

        shadowOf(app).grantPermissions(PERMISSIONS);
        getStarted();
        assertEquals("All permissions are granted!", ShadowToast.getTextOfLatestToast());
        // The move to the home screen happens after a short delay, so the looper is advanced 100
        // ms before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppPreferences.isCheckPermission(app));
        assertEquals(MainActivities.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aPermanentRefusalOffersTheSettingsPageAndTheIntroStays() {
        // A refusal the system may still ask about again only leaves the intro as it is.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        getStarted();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the rationale flag false, the denied CAMERA counts as refused for good, and that is
        // what shows the Need Permissions dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        getStarted();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        while (shadowOf(intro).getNextStartedActivityForResult() != null) ; // the permission prompts
        // The loop above drained the permission requests started for result, so the next one read
        // is the settings intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());
        // The settings page is started with request code 101. The intro stays open and the check
        // flag stays false, so the user returns to the intro afterwards.
        assertEquals(101, settings.requestCode);
        assertFalse(intro.isFinishing());
        assertFalse(AppPreferences.isCheckPermission(app));
    }
}
