/*
 * Shows a full-screen lock preview as a window overlay, with the time, date, battery and wifi
 * state and a shimmering slide hint, and dismisses it when a drag crosses a diagonal threshold.
 * Each constructor inflates the layout into this view, then binds the child views and fills them.
 * Both constructors register a battery receiver, and the one-argument constructor also registers a
 * minute-tick receiver. The two-argument constructor also looks up the WindowManager that
 * addToWindow and removeFromWindow use. Callers add the view with addToWindow, and must later call
 * unregisterBatteryReceiver to release the receivers.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.BatteryLevelReceiver;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.TimeTickReceiver;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.NetworkToggles;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DateFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.SdkChecker;

import java.util.Calendar;

public class LockPreviewView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = LockPreviewView.class.getName();
    /**
     * Created once with the view, so updateDate shows the date of construction; updateTime takes a
     * fresh Calendar on every call instead.
     */
    final Calendar calendar = Calendar.getInstance();
    private Context context;
    private TextViewRbLights timeText;
    private TextViewRbLights dateText;
    private ImageView batteryIcon;
    private ImageView wifiIcon;
    private RelativeLayout container;
    private LayoutInflater inflater;
    private BatteryLevelReceiver batteryReceiver;
    private Shimmer shimmer;
    private WindowManager windowManager;
    private TimeTickReceiver timeTickReceiver;


    /**
     * The container argument is not read. This path sets the preview background and the
     * WindowManager, but registers no time receiver, so the clock stays at its construction value.
     */
    public LockPreviewView(Context context, ViewGroup container) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Inflation must come before initViews, since findViewById only finds children that were
        // inflated into this view.
        if (inflater != null) {
            inflater.inflate(R.layout.partial_preview_screen_first, this);
        }

        initViews();
        // container is assigned inside initViews, so this line must come after that call.
        this.container.setBackground(getResources().getDrawable(R.drawable.bg_desktop_first));

        registerBatteryReceiver();
        updateWifiIcon();
    }

    /**
     * Registers the minute-tick receiver as well, but never sets windowManager or the background
     * drawable.
     */
    public LockPreviewView(Context context) {
        super(context);
        this.context = context;

        inflater = LayoutInflater.from(context);

        this.context = context;

        if (inflater != null) {
            inflater.inflate(R.layout.partial_preview_screen_first, this);
        }

        initViews();

        registerBatteryReceiver();
        registerTimeReceiver();
        updateWifiIcon();
    }

    /**
     * The null check keeps repeated calls from registering a second receiver. ACTION_TIME_TICK is
     * broadcast once a minute, and each tick rewrites the time text.
     */
    private void registerTimeReceiver() {
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
                @Override
                public void onTimeTick() {
                    updateTime();
                }
            });
            getContext().registerReceiver(timeTickReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    /**
     * Guarded because findViewById returns null when the layout lacks the time id.
     */
    private void updateTime() {
        Calendar rightNow = Calendar.getInstance();
        if (timeText != null)
            timeText.setText(DateFormatter.formatTime(rightNow.getTime()));
    }

    private void initViews() {
        ShimmerTextView shining = findViewById(R.id.txv_partial_preview__slide);
        timeText = findViewById(R.id.tc_partial_taskbar_lock__time);
        dateText = findViewById(R.id.tc_partial_taskbar_lock__date);
        batteryIcon = findViewById(R.id.imv_partial_taskbar__battery);
        wifiIcon = findViewById(R.id.imv_partial_taskbar__wifi);
        container = findViewById(R.id.lnl_partial_preview);

        // initViews runs once per construction, while shimmer is still null, so the else branch
        // starts the animation on the slide text.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        } else {
            shimmer = new Shimmer();
            shimmer.start(shining);
        }
        updateDate();
        updateTime();

        container.setOnTouchListener(this);

        // The system WifiManager gives the first icon; both constructors then call updateWifiIcon,
        // which replaces it with the NetworkToggles value.
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (null != wifi) {
            if (wifi.isWifiEnabled()) {
                wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi);
            } else {
                wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi_off);
            }
        }


    }

    /**
     * A value of 1 selects the wifi-on icon, and any other value selects the off icon.
     */
    public void updateWifiIcon() {
        if (NetworkToggles.getInstance().getWifiEnabledValue(context) == 1) {
            wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi);
        } else {
            wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi_off);
        }
    }

    /**
     * The null check prevents double registration. ACTION_BATTERY_CHANGED is a sticky broadcast,
     * so the current battery state arrives right after registration. The listener uses only the
     * icon resource that the receiver picks.
     */
    public void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryLevelReceiver(new BatteryLevelReceiver.BatteryListener() {
                @Override
                public void onBatteryChanged(int resId, int level, boolean isCharging) {
                    batteryIcon.setImageResource(resId);
                }
            });
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here. batteryReceiver is not cleared, so registerBatteryReceiver will not register
     * again afterwards. The time receiver, if any, goes with it.
     */
    public void unregisterBatteryReceiver() {
        try {
            context.unregisterReceiver(batteryReceiver);
            // Reached only when the battery unregister succeeded; if that call throws, this one is
            // skipped.
            if (timeTickReceiver != null) context.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void addToWindow() {
        // The type is assigned in every branch below, replacing the value passed here; flags end
        // up as FLAG_FULLSCREEN alone.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (SdkChecker.isSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            try {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // On Android O and later, adding a TYPE_APPLICATION_OVERLAY window requires the
        // draw-over-other-apps permission, or addView throws.
        windowManager.addView(this, params);
    }


    public void removeFromWindow() {
        // windowManager is null for views built with the one-argument constructor, and then
        // removal does nothing.
        if (windowManager != null) {
            windowManager.removeView(this);
        }

    }

    /**
     * Builds text such as "Tuesday, March 5" from the stored calendar, with English names whatever
     * the locale.
     */
    public void updateDate() {
        String day = "";

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }

        String monthName = "";
        // MONTH is zero-based (JANUARY is 0), but it is matched against the Calendar constants, so
        // no offset is needed.
        int month = calendar.get(Calendar.MONTH);
        switch (month) {
            case Calendar.JANUARY:
                monthName = "January";
                break;
            case Calendar.FEBRUARY:
                monthName = "February";
                break;
            case Calendar.MARCH:
                monthName = "March";
                break;
            case Calendar.APRIL:
                monthName = "April";
                break;
            case Calendar.MAY:
                monthName = "May";
                break;
            case Calendar.JUNE:
                monthName = "June";
                break;
            case Calendar.JULY:
                monthName = "July";
                break;
            case Calendar.AUGUST:
                monthName = "August";
                break;
            case Calendar.SEPTEMBER:
                monthName = "September";
                break;
            case Calendar.OCTOBER:
                monthName = "October";
                break;
            case Calendar.NOVEMBER:
                monthName = "November";
                break;
            case Calendar.DECEMBER:
                monthName = "December";
                break;
        }


        dateText.setText(day + ", " + monthName + " " + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set on the container in initViews. Returning true consumes ACTION_DOWN, which is what lets
     * the later ACTION_MOVE events reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TAG, "onTouch: vao day");
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP) {

            Log.i(TAG, "Action :" + event.getAction()
                    + "\t X :" + event.getRawX()
                    + "\t Y :" + event.getRawY());
        }

        // Example: a move at raw (100, 700) gives 600 > 500 and removes the overlay, while one at
        // (400, 800) gives 400 and leaves it.
        if (event.getAction() == (MotionEvent.ACTION_MOVE)) {

            Log.i(TAG, "Move :"
                    + "\t X :" + event.getRawX()
                    + "\t Y :" + event.getRawY());

            // Dismiss once the finger is far enough below and left of the diagonal
            if (event.getRawY() - event.getRawX() > 500) {
                removeFromWindow();
            }
        }
        return true;
    }


}
