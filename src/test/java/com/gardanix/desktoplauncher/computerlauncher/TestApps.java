/*
 * Registers fake apps with Robolectric's ShadowPackageManager so the launcher's package queries
 * find them. Each app gets a "<package>.Main" activity with a MAIN/LAUNCHER filter, a label and a
 * gray icon. install() adds a fixed set of apps, gives Camera an image-capture filter and names
 * Messages as the default SMS app.
 */
package com.gardanix.desktoplauncher.computerlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** A few launcher apps on Robolectric's PackageManager, as a phone has them. */
public final class TestApps {
    private TestApps() {
    }

    public static void install() {
        install("com.google.android.gm", "Gmail");
        install("com.android.vending", "Play Store");
        install("com.google.android.apps.maps", "Maps");
        install("com.android.chrome", "Chrome");
        install("com.android.phone", "Phone");
        install("com.android.messaging", "Messages");
        // The extra filter lets an ACTION_IMAGE_CAPTURE intent resolve to the Camera app.
        ComponentName camera = install("com.android.camera", "Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(camera, captureFilter());
        // The secure setting "sms_default_application" is set to the Messages package, the same
        // one installed above.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "sms_default_application", "com.android.messaging");
    }

    private static IntentFilter captureFilter() {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents match only filters that carry CATEGORY_DEFAULT, so the capture
        // filter needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** Installs a package with one launcher activity and returns that activity. */
    public static ComponentName install(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity name is built from the package, so "com.android.chrome" gets
        // "com.android.chrome.Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent returns the existing ActivityInfo when the component is already
        // registered. A repeated install then updates that entry rather than adding a second one.
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        // The label is set on both the activity and its application, so whichever one a caller
        // labels from shows the same name.
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        return component;
    }
}
