/*
 * Tests the quick-settings tiles in the note centre, which opens from the taskbar note icon. Each
 * tile is tapped, then the system state is read back through Robolectric shadows, and the tile's
 * background colour and icon are checked. lit() reads the theme's default colour as on and
 * colorBgItemNote as off. shows() compares decoded bitmaps, which is why the class runs in native
 * graphics mode. Several tiles need a grant first: write-settings app op, notification policy
 * access or camera permission. Without it they open the matching settings screen and change
 * nothing.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartialsTest;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSettingsTest {
    private MainActivities activity;

    @Before
    public void openNoteCentre() {
        Fresh.reset();
        // Setup opens the note centre before every test, since all tile views checked below belong
        // to it.
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        activity.findViewById(R.id.iv_partial_taskbar__note).performClick();
        // Advances one second of main-looper time, so work posted by the note click has run before
        // any tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Idles after the click so posted state and UI updates are applied before the caller asserts.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The background must be a ColorDrawable. Any colour other than the theme default or
     * colorBgItemNote fails the assertion instead of returning false.
     */
    private boolean lit(int id) {
        int color = ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
        if (color == Color.parseColor(AppPreferences.getDefaultColor(activity))) return true;
        assertEquals(activity.getColor(R.color.colorBgItemNote), color);
        return false;
    }

    /**
     * Compares pixels with sameAs, so the icon must be a BitmapDrawable matching the decoded
     * resource exactly.
     */
    private boolean shows(int imageId, int drawable) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable)
                .sameAs(((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap());
    }

    /** The user's "modify system settings" switch for the app. */
    private void writeSettings(int mode) {
        // Sets the op for this process's uid and this package, the pair the tiles check.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), mode);
    }

    private int system(String name) {
        // Returns -1 when the key was never written.
        return Settings.System.getInt(activity.getContentResolver(), name, -1);
    }

    @Test
    public void tilesChangeTheSystemStateAndShowIt() {
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        // Wi-Fi starts off, so the first tap must turn it on and light the tile, and the second
        // must undo both.
        wifi.setWifiEnabled(false);
        tap(R.id.lnl_partial_taskbar_note__wifi);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(lit(R.id.lnl_partial_taskbar_note__wifi));
        tap(R.id.lnl_partial_taskbar_note__wifi);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(lit(R.id.lnl_partial_taskbar_note__wifi));
        View tile = activity.findViewById(R.id.lnl_partial_taskbar_note__wifi);
        // A long press opens the network picker instead of toggling, so Wi-Fi stays off.
        DesktopPartialsTest.longPress(activity, tile, tile);
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(wifi.isWifiEnabled());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Rotation starts at 0 and one tap sets it to 1.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tap(R.id.lnl_partial_taskbar_note__rotate);
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(shows(R.id.iv_partial_taskbar_note__rotate, R.drawable.ic_rotation));
        // The timeout cycles on each tap: from 15000 it goes to 30000 with the 30 s icon, and from
        // 1800000 it wraps back to 15000.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        tap(R.id.lnl_partial_taskbar_note__time_out);
        assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(shows(R.id.iv_partial_taskbar_note__time_out, R.drawable.ic_screen_out_30s));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
        tap(R.id.lnl_partial_taskbar_note__time_out);
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // With policy access granted, the ringer cycles normal to silent, with the silent title
        // and icon, then silent to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        tap(R.id.lnl_partial_taskbar_note__volume);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(activity.getString(R.string.silent_first),
                ((TextView) activity.findViewById(R.id.txv_partial_taskbar_note__volume__title)).getText().toString());
        assertTrue(shows(R.id.iv_partial_taskbar_note__volume, R.drawable.ic_silent));
        tap(R.id.lnl_partial_taskbar_note__volume);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOffOnceCameraIsGranted() {
        // The flash feature is declared but camera permission is not granted. The first tap only
        // requests CAMERA and leaves the tile unlit.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tap(R.id.lnl_partial_taskbar_note__flash);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(lit(R.id.lnl_partial_taskbar_note__flash));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, taps toggle FlashlightState and the tile's colour together.
        tap(R.id.lnl_partial_taskbar_note__flash);
        assertTrue(FlashlightState.getInstance().isTorchOn());
        assertTrue(lit(R.id.lnl_partial_taskbar_note__flash));
        tap(R.id.lnl_partial_taskbar_note__flash);
        assertFalse(FlashlightState.getInstance().isTorchOn());
        assertFalse(lit(R.id.lnl_partial_taskbar_note__flash));
    }

    @Test
    @Config(shadows = NoPreviewCamera.class)
    public void aFlashlightWhosePreviewFailsFreesTheCamera() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.lnl_partial_taskbar_note__flash);
        // The preview failed with an IOException, and the tile must still have released the camera
        // it opened.
        assertTrue(NoPreviewCamera.last.isReleased());
    }

    /**
     * Makes setPreviewTexture throw and records which camera's preview was attempted, so the test
     * can check that camera was released.
     */
    @Implements(Camera.class)
    public static class NoPreviewCamera extends ShadowCamera {
        /**
         * The shadow of the last camera whose preview was attempted. It is null until the flash
         * tile reaches setPreviewTexture.
         */
        static ShadowCamera last;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) throws IOException {
            last = this;
            throw new IOException("camera busy");
        }
    }

    @Test
    public void airplaneDataAndLocationOpenTheirSettingsScreens() {
        tap(R.id.lnl_partial_taskbar_note__airplane);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The user turns it on there and the system tells the app (Robolectric's Settings.System does not forward this
        // moved key to Settings.Global as a device does, so it is written where the app reads it).
        Settings.System.putInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        // The broadcast plus the idle is what makes the tile re-read the airplane flag and light
        // up.
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lit(R.id.lnl_partial_taskbar_note__airplane));
        tap(R.id.lnl_partial_taskbar_note__data);
        // The data tile opens this settings activity by its class name, not by an action.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.lnl_partial_taskbar_note__location);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAccessTheTilesSendTheUserToGrantItAndChangeNothing() {
        // MODE_ERRORED denies the write-settings op, so rotation and timeout only open
        // ACTION_MANAGE_WRITE_SETTINGS and rotation stays at 0.
        writeSettings(AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tap(R.id.lnl_partial_taskbar_note__rotate);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
        tap(R.id.lnl_partial_taskbar_note__time_out);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Without notification policy access, the volume tile opens the policy-access screen and
        // the ringer stays normal.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(false);
        tap(R.id.lnl_partial_taskbar_note__volume);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
