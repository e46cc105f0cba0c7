/*
 * Tells whether the device API level is strictly above sdkVersion; an equal level gives false.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.os.Build;

public class SdkChecker {
    public static boolean isSdkAbove(int sdkVersion) {
        return Build.VERSION.SDK_INT > sdkVersion;
    }
}
