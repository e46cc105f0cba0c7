/*
 * Drives the main activity's taskbar to check the tray popup, with its signal, Wi-Fi, Bluetooth
 * and battery icons, and the volume popup it leads to, against Robolectric's shadows of the system
 * services. The popups animate, so openTray taps the arrow and then calls frames before it looks
 * the popup up in the container; frames draws the whole window repeatedly while advancing the main
 * looper. Icons are compared by the drawable resource they were created from. Taps on the volume
 * bar are sent as real touch events at a fraction of its width. Volume is checked both ways:
 * moving the bar sets the music stream, and key presses or settings changes on the stream move the
 * bar and icons.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 4: the tray popup (signal, Wi-Fi, Bluetooth, battery) and the volume popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class TaskbarPopupTest {
    private MainActivities activity;
    private ViewGroup container;

    @Before
    public void setUp() {
        Fresh.reset();
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        container = activity.findViewById(R.id.rll_activity_main__container);
    }

    /** Lets time pass while the screen is drawn, as the display does, so animations run to their end. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out with a
        // non-zero size, or Bitmap.createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 8; i++) {
            // Each pass stores the current uptime as the window's drawing time, which view
            // animations read while drawing; eight passes with 100 ms of looper time between them
            // cover 800 ms.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private View openTray() throws InterruptedException {
        Thread.sleep(250); // the popup ignores taps less than 200 ms apart
        activity.findViewById(R.id.iv_partial_taskbar__arrow_up).performClick();
        frames();
        // The popup is looked up only after the frames have run, so its opening animation has
        // ended.
        return container.findViewById(R.id.rll_popup_partial__root);
    }

    private static int icon(View view) {
        // Reads the resource id that the ImageView's drawable was loaded from, so icons are
        // compared by resource and not by pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view, float fraction) {
        // Sends a down and an up 10 ms apart at one point halfway down the view. On a SeekBar this
        // moves the progress toward the touched fraction, which is why a tap at 0.95 is only
        // expected to give more than 75.
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void volumeSliderSetsMusicVolumeAndTheIconsFollow() throws Exception {
        openTray().findViewById(R.id.iv_partial_taskbar__volume).performClick();
        frames();
        // Opening the volume popup from the tray closes the tray.
        assertNull(container.findViewById(R.id.rll_popup_partial__root));
        SeekBar bar = container.findViewById(R.id.pgb_patial_taskbar__volume);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        tap(bar, 0.95f);
        assertTrue(bar.getProgress() > 75);
        // The stream volume is the bar's percent scaled to the stream maximum and rounded: 80
        // percent of a maximum of 15 gives 12.
        assertEquals(Math.round(bar.getProgress() / 100f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(bar.getProgress()), ((TextView) container.findViewById(R.id.txv_patial_taskbar__volume)).getText().toString());
        assertEquals(R.drawable.ic_taskbar_volume_15, icon(container.findViewById(R.id.iv_partial_task_bar__volume)));

        // one volume key press is one step, and the bar follows
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        View popup = bar;
        while (!(popup instanceof VolumePopup)) popup = (View) popup.getParent();
        // Walks up from the bar to the VolumePopup and sends key-ups straight to it. Each key-up
        // moves the stream by one step and the bar follows, so 12 out of 15 shows as 80.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(80, bar.getProgress());

        // A tap at the left edge sets the volume to 0 and shows the muted icon.
        tap(bar, 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_taskbar_volume_0, icon(container.findViewById(R.id.iv_partial_task_bar__volume)));
        // the tray shows the same level when opened again, and opening it closes the volume popup
        assertEquals(R.drawable.ic_taskbar_volume_0, icon(openTray().findViewById(R.id.iv_partial_taskbar__volume)));
        assertNull(container.findViewById(R.id.pgb_patial_taskbar__volume));
        // the volume keys change it outside the popup: the settings observer sets the icons
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // notifyChange on the URI of the "volume_music_speaker" setting wakes the observer
        // watching it, and idling the main looper runs its update of the tray icon.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_taskbar_volume_15, icon(container.findViewById(R.id.iv_partial_taskbar__volume)));
    }

    @Test
    public void trayTogglesWifiAndBluetoothShowsBatteryAndOpensSettings() throws Exception {
        View tray = openTray();
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        // Reads the starting state instead of assuming one, so each click is checked as a toggle:
        // afterwards both the state and the icon show the opposite.
        boolean wifiOn = wifi.isWifiEnabled();
        tray.findViewById(R.id.iv_partial_taskbar__wifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(wifiOn ? R.drawable.ic_taskbar_wifi_off : R.drawable.ic_taskbar_wifi, icon(tray.findViewById(R.id.iv_partial_taskbar__wifi)));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        tray.findViewById(R.id.iv_partial_taskbar__bluetooth).performClick();
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        assertEquals(bluetoothOn ? R.drawable.ic_bluetooth_off : R.drawable.ic_bluetooth_on, icon(tray.findViewById(R.id.iv_partial_taskbar__bluetooth)));
        // With no reading, the tray shows ic_taskbar_signal_1 once idling runs the telephony
        // callback.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength()); // no GSM reading
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_taskbar_signal_1, icon(tray.findViewById(R.id.iv_partial_taskbar__signal)));
        // Long presses open settings without toggling. The started-activity queue gives back the
        // most recent start first, so the Bluetooth settings come out before the Wi-Fi picker, and
        // both states keep the value their clicks set.
        DesktopPartialsTest.longPress(activity, tray.findViewById(R.id.iv_partial_taskbar__wifi), tray.findViewById(R.id.iv_partial_taskbar__wifi));
        DesktopPartialsTest.longPress(activity, tray.findViewById(R.id.iv_partial_taskbar__bluetooth), tray.findViewById(R.id.iv_partial_taskbar__bluetooth));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(!bluetoothOn, bluetooth.isEnabled());

        // A 50 percent level while plugged into USB shows as "50%" with the charging icon.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", ((TextView) tray.findViewById(R.id.tv_partial_taskbar__battery)).getText().toString());
        assertEquals(R.drawable.ic_battery_charging2, icon(tray.findViewById(R.id.iv_partial_taskbar__battery)));

        while (shadowOf(activity).getNextStartedActivity() != null) ;
        tray.findViewById(R.id.iv_partial_taskbar__signal).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // no battery-usage screen is installed here: the battery tap starts nothing
        tray.findViewById(R.id.iv_partial_taskbar__battery).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
