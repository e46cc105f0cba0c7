/*
 * Runs a sticky, unbound service that owns a full-screen lock overlay window. onCreate builds a
 * LockOverlayView, inflates LockScreenPartials into it, adds the overlay through WindowManager
 * with the parameters from buildLayoutParams, then hides it, registers a screen on/off receiver
 * and disables the system keyguard. Other classes reach the running service through the static
 * instance and toggle the overlay with showLock and hideLock, which only change view visibility
 * and the lockShown flag while the window stays attached. onDestroy undoes the setup: it
 * re-enables the keyguard, hides the partial and unregisters the receiver.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_recievers.ScreenStateReceiver;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.LockOverlayView;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.LockScreenPartials;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DisplayUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.SdkChecker;

public class LockScreenServices extends Service {

  /**
   * Set to the running service in onCreate and cleared in onDestroy; the pager and password page
   * call hideLock through it.
   */
  private static LockScreenServices instance;

  /**
   * Double-checked lazy access to the shared instance; once onCreate has run it returns the
   * service itself.
   */
  public static LockScreenServices getInstance() {
    if (instance == null) {
      synchronized (LockScreenServices.class) {
        if (instance == null) {
          instance = new LockScreenServices();
        }
      }
    }
    return instance;
  }

  /**
   * Tracks whether the overlay is meant to be showing; showLock sets it even when the views do not
   * exist yet.
   */
  private boolean lockShown = false;
  private LockOverlayView lockView;
  private LockScreenPartials lockScreen;
  private WindowManager windowManager;
  private ScreenStateReceiver screenReceiver;
  private Context context;
  private KeyguardManager.KeyguardLock keyguardLock;

  /**
   * Builds a portrait overlay window pinned to the top: width is the shorter screen side and
   * height the longer one, drawn over the keyguard. Example: metrics of 1080x2220 with a 126 px
   * navigation bar give width 1080 and height 2220 + 126 = 2346 before the window type is chosen.
   */
  private WindowManager.LayoutParams buildLayoutParams() {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    int navBarHeight = DisplayUtils.getNavigationBarHeight(context, windowManager);
    // A positive navigation bar height starts the height out extended by the bar; the type
    // branches below may reset it to the plain longer side.
    if (navBarHeight > 0) {
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      params.y = 0;
      params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
      params.height = Math.max(metrics.widthPixels, metrics.heightPixels) + navBarHeight;
      params.gravity = Gravity.TOP;
      params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      // Only the system alert window keeps the extra navigation bar height
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // On Android O and later the type is TYPE_APPLICATION_OVERLAY and the height drops back to
        // the longer side, so 2346 in the example becomes 2220.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
      } else {
        // Below O, newer releases get the system alert type and keep the extended height; older
        // ones get the toast type and the plain height.
        if (SdkChecker.isSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
          try {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          params.type = WindowManager.LayoutParams.TYPE_TOAST;
          params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
      }
    } else {
      // Without a navigation bar every window type uses the longer screen side as its height.
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      params.y = 0;
      params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
      params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
      params.gravity = Gravity.TOP;
      params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
      } else {
        if (SdkChecker.isSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
          try {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
      }
    }

    // Shared by both branches: resize for the soft keyboard, which the password page opens, fixed
    // portrait orientation and a translucent pixel format.
    params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    params.format = PixelFormat.TRANSLUCENT;
    return params;
  }

    /**
     * Restores the keyguard that disableKeyguard turned off; does nothing if no keyguard lock was
     * obtained.
     */
    private void enableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    /**
     * The keyguard lock is kept in a field so that onDestroy can re-enable the same lock later.
     */
    private void disableKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager != null ? keyguardManager.newKeyguardLock("IN") : null;
        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
    }

  /**
   * The receiver reference is kept so onDestroy can unregister it.
   */
  private void registerScreenReceiver() {
    screenReceiver = new ScreenStateReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    registerReceiver(screenReceiver, filter);
  }

  /**
   * Page 1 is the preview page in both pager setups, so showing the lock always returns to the
   * preview and refreshes the wifi icon. The view work needs both views to exist, but the flag is
   * set either way.
   */
  public void showLock() {
    if (lockView != null && lockScreen != null) {
      if (lockScreen.getViewPager().getCurrentItem() >= 0) {
        lockView.setVisibility(View.VISIBLE);
        lockScreen.getViewPager().setCurrentItem(1);
        lockScreen.updateWifiIcon();
      }
    }
    lockShown = true;
  }

  public boolean isLockShown() {
    return lockShown;
  }

  /**
   * Hides by setting the overlay GONE rather than removing the window, so showLock can bring it
   * back.
   */
  public void hideLock() {
    if (lockView != null) {
      lockView.setVisibility(View.GONE);
    }
    lockShown = false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service if it is killed.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first so the views created below can already reach the service through getInstance.
    instance = this;
    context = this;
    windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
    // create passes lockView as the tag, which records it as the container and fills the pager.
    lockView = new LockOverlayView(this);
    lockScreen = LockScreenPartials.create(this, lockView);
    try {
      // The window is added only when the main activity exists and is not finishing; any failure
      // is caught and printed so the receiver and keyguard steps still run.
      if (!MainActivities.getInstance().isFinishing()) {
        windowManager.addView(lockView, buildLayoutParams());
        // show adds the partial to lockView only when the pager is past page 0.
        lockScreen.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The overlay starts hidden until showLock is called.
    hideLock();
    registerScreenReceiver();
    disableKeyguard();

  }

  @Override
  public void onDestroy() {
    // The keyguard comes back first, so the device lock returns even if a later step throws.
    enableKeyguard();
    // hide also unregisters the preview page's battery receiver.
    if (lockScreen.isPartialVisible()) {
      lockScreen.hide();
    }
    windowManager = null;
    instance = null;
    // Wrapped because unregistering a receiver that is not registered throws.
    try {
      unregisterReceiver(screenReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

}
