/*
 * Opens system screens for a package. Each method builds an intent on a package: URI and starts it
 * as a new task, which lets a non-activity context launch it.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppUtils {

    // The package's page in the system settings.
    public static void openAppInfo(Context context, String packageName) {
        // Uri.fromParts yields a package:<name> URI, the form the app details screen is addressed
        // with.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Asks the system to uninstall the package; the user confirms.
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
