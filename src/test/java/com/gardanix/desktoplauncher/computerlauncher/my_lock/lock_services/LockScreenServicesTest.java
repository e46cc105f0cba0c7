/*
 * Robolectric tests that drive the lock service through its real entry points and check the
 * overlay it adds to the window manager. The service is created, its overlay is found among the
 * attached views, and a screen-off broadcast is sent. The tests then swipe, type a password, stop
 * the service or change the call state, and check the overlay's visibility and isLockShown. The
 * screenOff helper stores the overlay in the lock field, which swipeRight and the assertions read
 * afterwards, so every test that touches the lock calls screenOff first. A custom KeyguardLock
 * shadow counts disables per lock, so the teardown test can see the keyguard given back.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.LockOverlayView;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.PasswordPartial;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The lock screen over the home screen: shown when the screen turns off, unlocked by a swipe or the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LockScreenServicesTest {
    private Application app;
    /**
     * Set only by screenOff and read by swipeRight and the tests, so it is null until screenOff
     * has run.
     */
    private LockOverlayView lock;

    @Before
    public void setUp() {
        // Runs before anything else in the setup, ahead of the app install and the activity build.
        Fresh.reset();
        app = RuntimeEnvironment.getApplication();
        TestApps.install();
        // setup() takes the home activity through create, start and resume before any test creates
        // the lock service.
        Robolectric.buildActivity(MainActivities.class).setup();
        // Set to true before any test creates the service.
        AppPreferences.setStateSwitchOff(app, true);
    }

    /** Starts the lock service and turns the screen off; returns the lock's window. */
    private LockOverlayView screenOff() {
        // create() runs only onCreate, which is already enough to attach the overlay checked
        // below.
        Robolectric.buildService(LockScreenServices.class).create();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Keeps the last LockOverlayView among all attached views. If the service added none, lock
        // stays null and the next line throws.
        for (View v : wm.getViews()) if (v instanceof LockOverlayView) lock = (LockOverlayView) v;
        // Before the screen turns off, the overlay is already attached but hidden.
        assertEquals(View.GONE, lock.getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is only delivered when the main looper runs, so without this idle the
        // overlay would still be GONE when screenOff returns.
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /** A finger drags the pages from left to right (back to page 0). */
    private void swipeRight() {
        // The drag starts at x=20 and ends at x=320 on the 360dp-wide screen set on the class,
        // spread over 150 ms. Dragging rightward pulls the pager toward the page on its left.
        ViewPager pager = lock.findViewById(R.id.vpg_main_acitivity__show);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 320, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 320, 100, 0));
        // Lets the pager settle and the service react to the page change before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsTimeAndDateAndSwipeUnlocks() {
        screenOff();
        assertTrue(lock.isAttachedToWindow());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(LockScreenServices.getInstance().isLockShown());
        Calendar now = Calendar.getInstance();
        String date = ((TextView) lock.findViewById(R.id.tc_partial_taskbar_lock__date)).getText().toString();
        // The date text must end with the English full month name, a space, and the day of the
        // month. This ties the check to English-locale output.
        assertTrue(date, date.endsWith(now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + now.get(Calendar.DAY_OF_MONTH)));
        // The time must be two digits, a colon, two digits, a space and a non-empty suffix, for
        // example "07:45 PM".
        assertTrue(((TextView) lock.findViewById(R.id.tc_partial_taskbar_lock__time)).getText().toString().matches("\\d\\d:\\d\\d .+"));

        // With no password enabled, one swipe back to page 0 both hides the overlay and clears
        // isLockShown.
        swipeRight();
        assertEquals(View.GONE, lock.getVisibility());
        assertFalse(LockScreenServices.getInstance().isLockShown());
    }

    @Test
    public void passwordPageRefusesWrongShowsHintAndRightUnlocks() {
        // Turns the password on, with code 1234, hint "cat" and vibration enabled, so the same
        // swipe now leads to the password page instead of unlocking.
        AppPreferences.setPassSwitchOff(app, true);
        AppPreferences.setNewPass(app, "1234");
        AppPreferences.setTextHint(app, "cat");
        AppPreferences.setVibratorEnabled(app, true);
        screenOff();
        swipeRight();
        View page = lock.findViewById(R.id.lnl_partial_lock_pass_screen__pass);
        assertTrue(page.isShown());
        // The password page sits three parents below a PasswordPartial, so this check depends on
        // that layout nesting.
        assertTrue(((View) page.getParent().getParent().getParent()) instanceof PasswordPartial);

        EditText pass = lock.findViewById(R.id.edt_partial_lock_pass_screen__pass);
        // A wrong code shows the "incorrect" panel and vibrates for 300 ms, and the lock stays
        // visible.
        pass.setText("0000");
        lock.findViewById(R.id.imv_partial_lock_pass_screen__enter).performClick();
        assertTrue(lock.findViewById(R.id.lnl_partial_lock_pass_screen__incorrect).isShown());
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, lock.getVisibility());

        // OK on the incorrect panel reveals the hint, prefixed with "Password hint: ".
        lock.findViewById(R.id.btn_partial_lock_pass_screen__ok).performClick();
        TextView hint = lock.findViewById(R.id.txv_partial_lock_pass_screen__pass_hint);
        assertTrue(hint.isShown());
        assertEquals("Password hint: cat", hint.getText().toString());

        // The right code first shows the loading panel while the lock is still visible. The lock
        // only turns GONE once one second of main-looper time has passed.
        pass.setText("1234");
        lock.findViewById(R.id.imv_partial_lock_pass_screen__enter).performClick();
        assertTrue(lock.findViewById(R.id.lnl_partial_lock_pass_screen__loading).isShown());
        assertEquals(View.VISIBLE, lock.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, lock.getVisibility());
    }

    /** Android keeps the keyguard off while any lock that disabled it has not re-enabled it (Robolectric keeps one flag for all). */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class KeyguardLock {
        /**
         * Shared by every shadowed lock, so it counts how many locks currently hold the keyguard
         * off.
         */
        static int disabled;
        /**
         * Per lock, so repeated calls on one lock change the count only once. For example,
         * disable, disable, re-enable moves the count 0 to 1, stays at 1, then back to 0.
         */
        private boolean off;

        @Implementation
        protected void disableKeyguard() {
            if (!off) disabled++;
            off = true;
        }

        @Implementation
        protected void reenableKeyguard() {
            if (off) disabled--;
            off = false;
        }
    }

    @Test
    @Config(shadows = KeyguardLock.class)
    public void stoppedServiceGivesBackTheKeyguardAndTheClock() {
        // The static count is zeroed so this test starts from 0 whatever ran before it.
        KeyguardLock.disabled = 0;
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        // Counts the time-tick receivers already registered, so the test only checks the one the
        // service adds and removes.
        int ticks = shadowOf(app).getReceiversForIntent(tick).size();
        ServiceController<LockScreenServices> service = Robolectric.buildService(LockScreenServices.class).create();
        assertEquals(1, KeyguardLock.disabled);
        assertEquals(ticks + 1, shadowOf(app).getReceiversForIntent(tick).size());
        // destroy() runs onDestroy, which must both re-enable the keyguard and unregister the tick
        // receiver.
        service.destroy();
        assertEquals(0, KeyguardLock.disabled);
        assertEquals(ticks, shadowOf(app).getReceiversForIntent(tick).size());
    }

    @Test
    public void incomingCallHidesTheLockAndItReturnsWhenIdle() {
        // The phone-state permission is granted before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screenOff();
        // The test broadcasts a phone-state change before it sets any call state.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call hides the overlay. Going back to idle must show it again without a new
        // screen-off.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
    }
}
