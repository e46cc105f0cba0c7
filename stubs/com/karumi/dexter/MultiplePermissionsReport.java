// Stand-in for Dexter's MultiplePermissionsReport, read off the activity's grants after the request: a denied
// permission for which no rationale would be shown any more counts as permanently denied.
package com.karumi.dexter;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Collection;

/**
 * Keeps only the two flags; Dexter's report also lists the granted and denied permission
 * responses.
 */
public class MultiplePermissionsReport {
    private boolean allGranted = true;
    private boolean anyPermanentlyDenied;

    MultiplePermissionsReport(Activity activity, Collection<String> permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                anyPermanentlyDenied |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
    }

    public boolean areAllPermissionsGranted() {
        return allGranted;
    }

    public boolean isAnyPermissionPermanentlyDenied() {
        return anyPermanentlyDenied;
    }
}
