/*
 * Reports whether the GPS location provider is enabled, as 1 or 0. It asks the LocationManager
 * afresh on every call, and the shared instance keeps no state.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.location.LocationManager;

public class GpsState extends BaseState {

    public static GpsState instance;

    public static GpsState getInstance() {
        if (instance == null) {
            synchronized (FlashlightState.class) {
                if (instance == null) {
                    instance = new GpsState();
                }
            }
        }
        return instance;
    }

    private static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled rather than throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public int getState(Context context) {
        return isGpsEnabled(context) ? 1 : 0;
    }
}
