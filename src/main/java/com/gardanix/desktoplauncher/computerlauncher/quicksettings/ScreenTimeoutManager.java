/*
 * Cycles the system screen-off timeout through seven fixed steps (15 s, 30 s, 1 min, 2 min, 5 min,
 * 10 min and 30 min) and supplies the matching taskbar icon. Both cycleTimeout and getTimeoutIcon
 * read Settings.System.SCREEN_OFF_TIMEOUT and round it up to a step with getTimeoutBucket, so a
 * value set elsewhere, such as 45 s, is treated as the next step up. A single shared instance
 * holds the optional listener that receives the label text after each cycle. Writing the setting
 * needs permission to modify system settings, and failures are only printed.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

/**
 * Manage your screen with the taskbar button.
 * This allows you to cycle through screen time
 * outs from 15 seconds to 30 minutes.
 *
 */
public class ScreenTimeoutManager extends BaseState{
    /**
     * volatile, so that a thread sees a fully built instance once the double-checked getInstance
     * has published it.
     */
    private static volatile ScreenTimeoutManager instance = null;
    /**
     * When null, cycleTimeout still changes the setting but skips looking up and sending the
     * label.
     */
    private TimeoutTextListener      listener = null;

    //prevent from creating more than one instance of this class
    private ScreenTimeoutManager() {}

    //make for thread safety
    public static ScreenTimeoutManager getInstance() {
        if (instance == null) {
            synchronized (ScreenTimeoutManager.class) {
                if (instance == null) {
                    instance = new ScreenTimeoutManager();
                }
            }
        }
        return instance;
    }

    //change the system value
    private void setScreenOffTimeout(int value, Context context) {
        try {
            // Values are in milliseconds. A thrown exception, for example from missing write
            // permission, leaves the setting unchanged.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get what the system has for value
    private int getScreenOffTimeout(Context context) {
        // 0 is returned when the setting is missing or unreadable, and getTimeoutBucket maps that
        // to -1.
        int value = 0;
        try {
            //direct call to settings
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // rounds the current timeout up to the next known step, or -1 if outside all steps
    private int getTimeoutBucket(Context context) {
        //get the first value
        int value = getScreenOffTimeout(context);
        // Each range is open below and closed above, so 15000 stays 15000 and 15001 becomes 30000;
        // 0, negatives and anything over 1800000 reach -1.
        if(value > 0 && value <= 15000) {
            return 15000;
        }else if(15000 < value && value <= 30000) {
            return 30000;
        }else if(30000 < value && value <= 60000) {
            return 60000;
        }else if(60000 < value && value <= 120000) {
            return 120000;
        }else if(120000 < value && value <= 300000) {
            return 300000;
        }else if(300000 < value && value <= 600000) {
            return 600000;
        }else if(600000 < value && value <= 1800000) {
            return 1800000;
        }
        return -1;
    }

    public void cycleTimeout(Context context) {
        String value = "";
        // Each case writes the next step and picks a label named after the step being left. For
        // example, bucket 60000 writes 120000 and uses time_60_first, and bucket 1800000 wraps to
        // 15000.
        int bucket = getTimeoutBucket(context);
        switch (bucket) {
            case 15000:
                setScreenOffTimeout(30000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_15_first);
                }
                break;

            case 30000:
                setScreenOffTimeout(60000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_30_first);
                }

                break;

            case 60000:
                setScreenOffTimeout(120000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_60_first);
                }
                break;

            case 120000:
                setScreenOffTimeout(300000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_120_first);
                }
                break;

            case 300000:
                setScreenOffTimeout(600000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_300_first);
                }
                break;

            case 600000:
                setScreenOffTimeout(1800000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_600_first);
                }
                break;

            case 1800000:
                setScreenOffTimeout(15000, context);
                if(this.listener != null) {
                    value = context.getResources().getString(R.string.time_1800_first);
                }
                break;

            // For -1, nothing is written and the listener is not called, so a timeout outside the
            // steps, or an unreadable one, cannot be cycled from here.
            default:
                return;
        }
        if(this.listener != null) {
            this.listener.onTextChanged(value);
        }
    }

    public Bitmap getTimeoutIcon(Context context) {
        Drawable timeout;
        // Reads the setting fresh, so a call right after cycleTimeout shows the step just written.
        int bucket = getTimeoutBucket(context);
        switch (bucket) {
            case 30000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_30s);
                break;

            case 60000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_60s);
                break;

            case 120000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_2m);
                break;

            case 300000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_5m);
                break;

            case 600000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_10m);
                break;

            case 1800000:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_30m);
                break;

            // Covers both the 15000 bucket and -1, so an out-of-range or unreadable timeout shows
            // the 15 s icon.
            default:
                timeout = context.getResources().getDrawable(R.drawable.ic_screen_out_15s);
                break;
        }
        return IconResolver.drawableToBitmap(timeout);
    }

    /**
     * Listener for changing text in the taskbar button.
     */
    public  interface TimeoutTextListener {
        /**
         * Changed the text in the taskbar
         */
        void onTextChanged(String string);
    }
}
