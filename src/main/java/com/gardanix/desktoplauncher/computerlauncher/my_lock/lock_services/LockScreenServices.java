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

  private static LockScreenServices instance;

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

  private boolean lockShown = false;
  private LockOverlayView lockView;
  private LockScreenPartials lockScreenViewPager;
  private WindowManager wManager;
  private ScreenStateReceiver mScreenReceiver;
  private Context context;
  private KeyguardManager.KeyguardLock kl;

  private WindowManager.LayoutParams buildLayoutParams() {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    int NAV_BAR_HEIGHT = DisplayUtils.getNavigationBarHeight(context, wManager);
    if (NAV_BAR_HEIGHT > 0) {
      DisplayMetrics metrics = new DisplayMetrics();
      wManager.getDefaultDisplay().getMetrics(metrics);
      params.y = 0;
      params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
      params.height = Math.max(metrics.widthPixels, metrics.heightPixels) + NAV_BAR_HEIGHT;
      params.gravity = Gravity.TOP;
      params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      // Only the system alert window keeps the extra navigation bar height
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
      } else {
        if (SdkChecker.isSdkAbove(18)) {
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
      DisplayMetrics metrics = new DisplayMetrics();
      wManager.getDefaultDisplay().getMetrics(metrics);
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
        if (SdkChecker.isSdkAbove(18)) {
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

    params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    params.format = PixelFormat.TRANSLUCENT;
    return params;
  }

    private void enableKeyguard() {
        if (kl != null) {
            kl.reenableKeyguard();
        }
    }

    private void disableKeyguard() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        kl = km != null ? km.newKeyguardLock("IN") : null;
        if (kl != null) {
            kl.disableKeyguard();
        }
    }

  private void registerScreenReceiver() {
    mScreenReceiver = new ScreenStateReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    registerReceiver(mScreenReceiver, filter);
  }

  public void showLock() {
    if (lockView != null && lockScreenViewPager != null) {
      if (lockScreenViewPager.getVpgMainActivityShow().getCurrentItem() >= 0) {
        lockView.setVisibility(View.VISIBLE);
        lockScreenViewPager.getVpgMainActivityShow().setCurrentItem(1);
        lockScreenViewPager.getStateWifi();
      }
    }
    lockShown = true;
  }

  public boolean isLockShown() {
    return lockShown;
  }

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
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    context = this;
    wManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
    lockView = new LockOverlayView(this);
    lockScreenViewPager = LockScreenPartials.create(this, lockView);
    try {
      if (!MainActivities.getInstance().isFinishing()) {
        wManager.addView(lockView, buildLayoutParams());
        lockScreenViewPager.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    hideLock();
    registerScreenReceiver();
    disableKeyguard();

  }

  @Override
  public void onDestroy() {
    enableKeyguard();
    if (lockScreenViewPager.isPartialVisible()) {
      lockScreenViewPager.hide();
    }
    wManager = null;
    instance = null;
    try {
      unregisterReceiver(mScreenReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

}
