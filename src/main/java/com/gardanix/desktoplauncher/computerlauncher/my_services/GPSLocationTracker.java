/*
 * Reads a one-shot device location from the network provider and falls back to GPS only when the
 * network gave no last known fix. All the work happens in the Context constructor, which calls
 * updateLocation; callers then read getLatitude, getLongitude and isProviderAvailable. The
 * no-argument constructor leaves context null, and updateLocation is never run for such an
 * instance.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class GPSLocationTracker extends Service implements LocationListener {

    private Context context;
    /**
     * Cached coordinates. They stay 0.0 until a last known location is found.
     */
    double latitude;
    double longitude;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    Location location;
    protected LocationManager locationManager;
    /**
     * Set true once either provider is enabled, even if no location has been found.
     */
    boolean providerAvailable = false;

    public GPSLocationTracker() {
    }

    public GPSLocationTracker(Context context) {

        this.context = context;
        updateLocation();
    }

    /**
     * Returns the last known location, or null when both providers are off or neither has a cached
     * fix. Exceptions, such as a SecurityException when location permission is missing, are
     * printed and leave the fields as they were.
     */
    private Location updateLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            if (locationManager != null) gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//get status gps
            if (locationManager != null)
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//get status network
            if (!gpsEnabled && !networkEnabled) {//if no provider is available
                // With both providers off, only a toast is shown and providerAvailable stays
                // false.
                ToastHelper.showToast(context, "You can turn on network");//show message
            } else {
                this.providerAvailable = true;
                // First get location from Network Provider
                if (networkEnabled) {
                    if (locationManager != null) {
                        // Updates are requested at most every 300000 ms (five minutes) and every
                        // 5000 m.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 5000, this);//lay vi tri qua mang
                    }
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // If GPS is enabled and no location was found yet, ask the GPS provider
                if (gpsEnabled) {
                    // Skipped when the network provider already supplied a location, so a network
                    // fix wins over GPS.
                    if (location == null) {
                        if (locationManager != null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000, 5000, this);
                        }
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            // the last known location may be null
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Prefers the stored Location and refreshes the cached value from it. Otherwise it returns the
     * cached value, which is 0.0 if nothing was found; getLongitude works the same way.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean isProviderAvailable() {
        return providerAvailable;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is kept as the last known location, so the tracker stops listening.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
