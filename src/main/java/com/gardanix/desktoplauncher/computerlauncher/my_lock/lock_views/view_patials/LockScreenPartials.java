/*
 * Builds the lock screen content: a background image and a ViewPager whose pages depend on two
 * preferences. create inflates the layout and passes the parent as tag; the overridden setTag
 * stores it as the container and fills the pager, so onFinishInflate must already have found the
 * pager and background. show and hide add or remove this view in that container. While attached,
 * the view listens on EventBus for PrefItem messages that change the background, and page changes
 * call back into LockScreenServices to hide the overlay.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.pager.LockPagerAdapter;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import jp.wasabeef.blurry.Blurry;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class LockScreenPartials extends RelativeLayout {

  public static final String CLASS_NAME = LockScreenPartials.class.getName();

  /**
   * Inflates with no parent; setTag(parent) then runs setupPager, but the view is not added to the
   * parent here.
   */
  public static LockScreenPartials create(Context context, ViewGroup parent) {
    LockScreenPartials screen =
        (LockScreenPartials) LayoutInflater.from(context).inflate(R.layout.partial_lock_screen_first, null);
    screen.setTag(parent);
    return screen;
  }

  private ImageView background;
  private ViewGroup container;
  /**
   * Mirrors the last show or hide call, not whether the view is actually in the container.
   */
  private boolean visible;
  private ViewPager viewPager;
  private LockPagerAdapter pagerAdapter;
  /**
   * Makes the blur run once per instance, on the first scroll past an offset of 0.8.
   */
  private boolean blurPending = true;
  /**
   * True while the scroll position is page 1, the preview page.
   */
  private boolean onFirstPage = true;
  private Context context;
  private LockPreviewView previewPartial;
  private BlankPartial blankPage;
  private PasswordPartial passwordPartial;

  /**
   * Clears the container and adds this view only when the pager is beyond page 0; on page 0 the
   * container stays empty while visible is still true.
   */
  public void show() {
    this.visible = true;
    if (container.getChildCount() > 0) {
      container.removeAllViews();
    }
    if (viewPager.getCurrentItem() > 0) {
      container.addView(this);
    }
  }

  /**
   * Also stops the preview page's battery receiver.
   */
  public void hide() {
    this.visible = false;
    if (container.getChildCount() > 0) {
      container.removeAllViews();
    }
    previewPartial.unregisterBatteryReceiver();
  }

  public boolean isPartialVisible() {
    return visible;
  }

  @Override
  public void setTag(Object tag) {
    if (tag instanceof ViewGroup) {
      container = (ViewGroup) tag;
      setupPager();
    }
    super.setTag(tag);
  }

  /**
   * Creates all three pages, then fills the adapter in one of two layouts. With isStateSwitchOff
   * true and isPassSwitchOff false: the blank page at 0, the preview at 1, and selecting page 0
   * unlocks. With both true: the password page at 0, the preview at 1, and scrolling fades the
   * background. Any other combination, or no running main activity, leaves the adapter unset.
   */
  public void setupPager() {

    OverScrollDecoratorHelper.setUpOverScroll(viewPager);
    blankPage = new BlankPartial(context);
    previewPartial = new LockPreviewView(context);
    passwordPartial = new PasswordPartial(context);
    pagerAdapter = new LockPagerAdapter(this.getContext());
    try {
      if (MainActivities.getInstance() == null || MainActivities.getInstance().isFinishing()) {
        return;
      }
      if (AppPreferences.isStateSwitchOff(getContext()) &&
          !AppPreferences.isPassSwitchOff(getContext())) {
        pagerAdapter.addView(blankPage);
        pagerAdapter.addView(previewPartial);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 1 puts the preview in front, with the other page one swipe away.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          }

          @Override
          public void onPageSelected(int position) {
            // Reaching the blank page unlocks at once and plays the lock sound if it is enabled.
            if (position == 0) {
              LockScreenServices.getInstance().hideLock();
              if (AppPreferences.isSoundLockEnabled(getContext())) {
                MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.sound_lock);
                if (mp != null) {
                  mp.start();
                }
              }
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }
        });
      } else if (AppPreferences.isStateSwitchOff(getContext()) &&
          AppPreferences.isPassSwitchOff(getContext())) {
        pagerAdapter.addView(passwordPartial);
        pagerAdapter.addView(previewPartial);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Clamps the offset to 0..1 before it is used as the background alpha.
            float offset = positionOffset;
            if (positionOffset < 0) {
              offset = 0;
            }
            if (positionOffset > 1) {
              offset = 1;
            }
            onFirstPage = position == 1;
            // The first time the offset exceeds 0.8, the blur image view is blurred asynchronously
            // into itself.
            if (blurPending && (offset > 0.8)) {
              Blurry.with(getContext())
                  .radius(50)
                  .sampling(5)
                  .async()
                  .capture(findViewById(R.id.imv_main_activity__background_blur))
                  .into((ImageView) findViewById(R.id.imv_main_activity__background_blur));
              background.setAlpha(offset);
              blurPending = false;
            } else {
              // Example: halfway between pages 0 and 1 the position is 0 and the offset is 0.5,
              // giving alpha 0.5. At rest on page 1 the offset is 0 but onFirstPage forces alpha
              // 1, while at rest on the password page the alpha stays 0.
              background.setAlpha(offset);
              if (offset == 0 && onFirstPage) {
                background.setAlpha(1f);
              }
            }
          }

          @Override
          public void onPageSelected(int position) {
            onFirstPage = position == 1;
          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }
        });
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The isRegistered check keeps repeated attaches from registering twice; any EventBusException
   * is printed.
   */
  public void registerEventBus() {
    try {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    } catch (EventBusException ex) {
      ex.printStackTrace();
    }
  }

  public void unregisterEventBus() {
    try {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    } catch (EventBusException ex) {
      ex.printStackTrace();
    }
  }

  @Subscribe
  public void getEventBus(PrefItem prefItem) {
    switch (prefItem.getKey()) {
      case "SEND_DEFAULT_FROM_MAIN_TO_VIEW":
        applyDefaultBackground();
        break;
      case "SEND_PICK_A_PICTURE_FROM_MAIN_TO_VIEW":
        Glide.with(context).load(AppPreferences.getBackgroundDefault(context)).into(background);
        break;
      case "SEND_HOMESCREEN_FROM_MAIN_TO_VIEW":
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager != null) {
          Drawable wallpaperDrawable = wallpaperManager.getDrawable();
          Glide.with(context).load(wallpaperDrawable)
              .thumbnail(0.5f)
              .into(background);
        }
        AppPreferences.setBackgroundDefault(context, "");
        break;
    }
  }

  /**
   * Forwards to the preview page; showLock calls it on every reveal.
   */
  public void updateWifiIcon() {
    previewPartial.updateWifiIcon();
  }

  /**
   * Loads the bundled desktop drawable and stores "default" so the next inflate takes the same
   * branch; does nothing without a context.
   */
  private void applyDefaultBackground() {
    if (context != null) {
      Glide.with(this.context).load(getResources().getDrawable(R.drawable.bg_desktop_first))
          .thumbnail(0.5f).into(background);
      AppPreferences.setBackgroundDefault(context, "default");
    }
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

  /**
   * Layout constructor; the context is kept for Glide and preference reads.
   */
  public LockScreenPartials(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerEventBus();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    unregisterEventBus();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    viewPager = findViewById(R.id.vpg_main_acitivity__show);
    background = findViewById(R.id.imv_main_activity__background);
    switch (AppPreferences.getBackgroundDefault(context)) {
      case "":
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager != null) {
          Drawable wallpaperDrawable = wallpaperManager.getDrawable();
          Glide.with(context).load(wallpaperDrawable)
              .thumbnail(0.5f)
              .into(background);
        }
        break;
      case "default":
        applyDefaultBackground();
        break;
      default:
        if (!AppPreferences.getBackgroundDefault(context).equals("")) {
          Glide.with(context).load(AppPreferences.getBackgroundDefault(context)).thumbnail(
              0.5f).into(background);
        }
        break;
    }
  }
}
