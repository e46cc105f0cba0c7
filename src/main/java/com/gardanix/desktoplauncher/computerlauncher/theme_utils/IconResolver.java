/*
 * Two drawable helpers. One looks up the app's resource id by name through the application context
 * from AppLauncher; the other turns any Drawable into a Bitmap.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconResolver {

    // The app's drawable id with this name, 0 when none has it.
    public static int getIconResId(String name) {
        return AppLauncher.getAppContext().getResources().getIdentifier(name, "drawable",
                AppLauncher.getAppContext().getPackageName());
    }

    // A drawable without its own bitmap is drawn at its intrinsic size (1x1 when it has none).
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap of a BitmapDrawable is returned directly, and no new bitmap is made.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without a fixed size, such as colour drawables, report -1, so max keeps the
        // bitmap at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The new bounds stay set on the drawable after this method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
