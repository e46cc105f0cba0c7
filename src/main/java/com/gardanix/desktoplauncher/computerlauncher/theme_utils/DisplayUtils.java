/*
 * Reads the screen size from the default display. It works out the navigation bar height as the
 * gap between the display's real size and its usable size, and also stores that height in a static
 * field.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    private static int navigationBarHeight;
    private static String lastStatus = null;
    private static float cachedHeight = 0;
    private static float cachedWidth = 0;

    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Example: real 1080x2340 and usable 1080x2214 give 126. Real 2340x1080 and usable 2214x1080
     * differ only in width, so the height difference, 0, is returned.
     */
    public static int getNavigationBarHeight(Context context, WindowManager windowManager) {
        int realHeight,realWidth,displayHeight,displayWidth;
        Display display=windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics=new DisplayMetrics();
        if (SdkChecker.isSdkAbove(Build.VERSION_CODES.JELLY_BEAN)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                // getRealMetrics includes the system bars while getMetrics below excludes them,
                // which is what makes the subtraction meaningful.
                display.getRealMetrics(realMetrics);
            }
            realHeight=realMetrics.heightPixels;
            realWidth=realMetrics.widthPixels;
        }else {
            // Older devices fall back to the plain screen size.
            realHeight=getScreenHeight(context);
            realWidth=getScreenWidth(context);
        }

        DisplayMetrics displayMetrics=new DisplayMetrics();
        display.getMetrics(displayMetrics);
        displayHeight=displayMetrics.heightPixels;
        displayWidth=displayMetrics.widthPixels;
        navigationBarHeight=realHeight-displayHeight;
        lastStatus = "OK";
        if ((realWidth-displayWidth)>0 || (realHeight-displayHeight)>0){
            return navigationBarHeight;
        }else {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

}
