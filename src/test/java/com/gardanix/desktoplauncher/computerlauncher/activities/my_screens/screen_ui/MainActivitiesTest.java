/*
 * Tests the home screen as a whole in a 360 by 720 dp configuration, starting each test after
 * Fresh.reset and TestApps.install. The helpers home, labels, cell, find, longPress, seed and idle
 * come from DesktopPartialsTest's static imports, so these tests only add the broadcasts, files
 * and preferences the screen reacts to. Themes and picked backgrounds are recognised by the
 * width-to-height ratio of the image shown, because each image written here has its own ratio.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import static com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartialsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TimeZone;

/** The home screen as a whole: what it shows, the system it listens to, the home key and app installs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MainActivitiesTest {
    /**
     * The package removed in the removal test; its activity is MAPS + ".Main".
     */
    private static final String MAPS = "com.google.android.apps.maps";
    private Application app;

    @Before
    public void setUp() {
        Fresh.reset();
        TestApps.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeShowsTheSeededDesktopTheTaskbarAndListensToTheSystem() {
        MainActivities home = home();
        // Empty labels are dropped before comparing, so cells without a title do not count; the
        // order is the desktop order.
        assertEquals(Arrays.asList("User", "This PC", "Google", "Recycle Bin", "New folder", "My themes", "Remove ads"),
                Arrays.asList(labels(home).stream().filter(s -> !s.isEmpty()).toArray()));
        assertTrue(home.findViewById(R.id.imv_partial_taskbar__start).isShown());
        assertNotNull(((ImageView) home.findViewById(R.id.imv_partial_taskbar__browser)).getDrawable());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_activity_main__bg)).getDrawable());
        // The taskbar background must be a ColorDrawable, or the cast throws.
        assertEquals(Color.parseColor("#0279d7"), ((ColorDrawable) home.findViewById(R.id.lnl_partial_task_bar).getBackground()).getColor());
        // Each of these broadcasts must have a registered receiver; the action is passed as the
        // assertion message, so a failure names it.
        for (String action : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_AIRPLANE_MODE_CHANGED}) {
            assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
        // A phone state listener and an observer on Settings.System are registered too.
        assertNotNull(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());

        TextView clock = home.findViewById(R.id.tc_partial_taskbar__date_time_taskbar);
        String before = clock.getText().toString();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Moves the default zone five hours away, or to GMT when it already sits at +5, so the
            // next tick must change the clock text whatever the host zone is. For example, a host
            // at UTC+5 switches to GMT and any other host switches to GMT+05:00.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 5 * 3600_000 ? "GMT" : "GMT+05:00"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertNotEquals(before, clock.getText().toString());
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDownloadedThemePaintsTheDesktopWithItsBackground() throws IOException {
        // Folder "02" under themesDirectory matches the theme id saved as default below.
        File theme = new File(ThemeDownloader.themesDirectory + "02");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(theme.mkdirs() || theme.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(theme, "ic_background_desktop.png"))) {
            // An 80 by 20 image, so the 4:1 ratio checked below can only come from this file.
            Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppPreferences.setThemeDefault(app, "02");
        Bitmap shown = ((BitmapDrawable) ((ImageView) home().findViewById(R.id.iv_activity_main__bg)).getDrawable()).getBitmap();
        // The shown bitmap keeps the 4:1 ratio even if it was scaled.
        assertEquals(4 * shown.getHeight(), shown.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedBackgroundStaysAfterARestartUntilATheme() throws IOException {
        // Native graphics mode makes the PNG decode at its real 90 by 30 size, so the ratio check
        // below holds.
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppPreferences.setBackgroundDefault(app, Uri.fromFile(picked).toString()); // as the gallery pick saves it
        ImageView background = home().findViewById(R.id.iv_activity_main__bg);
        // 3:1 is the picked image's ratio; home() builds a new activity, so this shows the choice
        // survives a restart.
        assertEquals(3 * background.getDrawable().getIntrinsicHeight(), background.getDrawable().getIntrinsicWidth());
        ThemeManager.notifyThemeChanged(); // the default theme taken from My themes
        background = home().findViewById(R.id.iv_activity_main__bg);
        // After the theme change, the picked image no longer has the shown ratio.
        assertNotEquals(3 * background.getDrawable().getIntrinsicHeight(), background.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void onlyTheHomeKeyClosesTheOpenPanelsAndLeavesEditMode() {
        MainActivities home = home();
        // A long press enters edit mode, and edit mode colours the pressed cell's background.
        longPress(home, cell(home, "User"), cell(home, "User"));
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) cell(home, "User").getBackground()).getColor());
        home.findViewById(R.id.imv_partial_taskbar__start).performClick();
        idle();
        ViewGroup panels = home.findViewById(R.id.rll_activity_main__container);
        assertEquals(1, panels.getChildCount());
        // Reason recentapps leaves the open start menu alone; only reason homekey below empties
        // the panel container and clears the cell highlight.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertEquals(1, panels.getChildCount());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(0, panels.getChildCount());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(home, "User").getBackground()).getColor());
    }

    /** As the system does. */
    private void deliver(String action, String packageName) {
        // Sends a package broadcast with a "package:" URI as its data, the form the system uses
        // for installs and removals, then idles so the receiver runs.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        idle();
    }

    @Test
    public void aRemovedAppLeavesTheDesktopAndAnAddedOneJoinsTheStartMenu() throws InterruptedException {
        seed(app);
        MainActivities home = home();
        // The package manager changes before the broadcast, so a receiver that queries it already
        // finds the app gone.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(MAPS, MAPS + ".Main"));
        shadowOf(app.getPackageManager()).removePackage(MAPS);
        deliver(Intent.ACTION_PACKAGE_REMOVED, MAPS);
        assertFalse(labels(home).contains("Maps"));

        home.findViewById(R.id.imv_partial_taskbar__start).performClick();
        idle();
        View startMenu = home.findViewById(R.id.rll_activity_main__container);
        assertNull(find(startMenu, "Notes"));
        TestApps.install("org.example.notes", "Notes");
        deliver(Intent.ACTION_PACKAGE_ADDED, "org.example.notes");
        // The start menu may update later than the broadcast, so the loop polls up to 20 times,
        // 100 ms apart and idling each time, about two seconds in all.
        for (int i = 0; i < 20 && find(startMenu, "Notes") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(find(startMenu, "Notes"));
    }
}
