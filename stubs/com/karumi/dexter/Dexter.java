// Stand-in for Dexter (permissions). check() reports at once when every permission is already granted. Otherwise
// it offers the rationale for the permissions that want one (the listener answers through the token), then asks
// the activity with Activity.requestPermissions. The activity does not pass onRequestPermissionsResult on, so the
// grants are read again when the activity next resumes (it resumes once the system prompt closes) and reported.
// Callbacks run on the calling (main) thread, so onSameThread() changes nothing.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Dexter implements Application.ActivityLifecycleCallbacks {
    private static boolean ongoing;
    private final Activity activity;
    private Collection<String> permissions;
    private MultiplePermissionsListener listener;
    private PermissionRequestErrorListener errorListener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermissions(Collection<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public Dexter withErrorListener(PermissionRequestErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public Dexter onSameThread() {
        return this;
    }

    public void check() {
        if (ongoing) {
            if (errorListener != null) errorListener.onError(DexterError.REQUEST_ONGOING);
            return;
        }
        List<PermissionRequest> rationale = new ArrayList<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (activity.shouldShowRequestPermissionRationale(permission)) rationale.add(new PermissionRequest(permission));
            }
        }
        // An empty permission list counts as all granted here, where Dexter reports
        // NO_PERMISSIONS_REQUESTED to the error listener.
        if (allGranted) {
            listener.onPermissionsChecked(new MultiplePermissionsReport(activity, permissions));
            return;
        }
        ongoing = true;
        if (rationale.isEmpty()) request();
        else listener.onPermissionRationaleShouldBeShown(rationale, new PermissionToken(this));
    }

    void request() {
        activity.registerActivityLifecycleCallbacks(this);
        activity.requestPermissions(permissions.toArray(new String[0]), 42);
    }

    private void finish() {
        activity.unregisterActivityLifecycleCallbacks(this);
        ongoing = false;
    }

    @Override
    public void onActivityResumed(Activity a) {
        finish();
        listener.onPermissionsChecked(new MultiplePermissionsReport(activity, permissions));
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        finish();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
