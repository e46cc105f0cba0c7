/*
 * Reads and writes the accelerometer auto-rotation system setting and turns it into a tile icon.
 * The static reader and writer need only a Context or ContentResolver. The lazily created instance
 * is needed only for getIcon, which reads the setting again on every call, so the icon matches the
 * value at that moment.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

public class AutoRotateState extends BaseState {

    private static AutoRotateState instance;

    /**
     * Returns the raw stored value, or 0 when the setting has never been written.
     */
    public static int getAutoRotateSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static AutoRotateState getInstance() {
        if (instance == null) {
            synchronized (FlashlightState.class) {
                if (instance == null) {
                    instance = new AutoRotateState();
                }
            }
        }
        return instance;
    }


    /**
     * After the write, observers of this setting's URI are notified so that anything watching it
     * can refresh at once.
     */
    public static void setAutoRotate(ContentResolver contentResolver, int value) {
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, value);
        contentResolver.notifyChange(uri, null);
    }

    public Bitmap getIcon(Context context) {
        int autoRotate = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                0);
        Resources res = context.getResources();
        Drawable resDraw;
        // Only an exact 1 shows the rotation icon. A 0, or any other value, falls back to the
        // portrait icon.
        if (autoRotate == 1) {
            resDraw = res.getDrawable(R.drawable.ic_rotation);
        } else {
            resDraw = res.getDrawable(R.drawable.ic_portrait);
        }
        return IconResolver.drawableToBitmap(resDraw);
    }
}
