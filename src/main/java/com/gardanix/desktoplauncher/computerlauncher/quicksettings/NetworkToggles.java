/*
 * Reads and changes Wi-Fi and mobile-data state for the quick-settings toggles, and turns that
 * state into icons and 0/1 values. Wi-Fi uses the public WifiManager calls. Mobile data is read
 * and written by reflection on ConnectivityManager: setMobileData first reaches the internal
 * service object held in its mService field, and falls back to setMobileDataViaApi only when that
 * path throws one of the caught checked exceptions. The static helpers keep no state, and the
 * instance methods only wrap isWifiEnabled and isMobileDataEnabled for callers that use the lazily
 * created shared instance.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles all the toggles for network related stuff.
 *
 */
public class NetworkToggles extends BaseState {
    /**
     * Shared instance, created on the first getInstance call; since it is public, it can also be
     * read or replaced directly.
     */
    public static NetworkToggles instance;
    public static NetworkToggles getInstance() {
        // The unlocked test skips locking once the instance exists, and the second test inside the
        // lock stops two threads that both saw null from each creating one.
        if(instance == null) {
            synchronized (NetworkToggles.class) {
                if(instance == null) {
                    instance = new NetworkToggles();
                }
            }
        }
        return instance;
    }

    /**
     * Get wifi SSID
     *
     * @param context Context
     * @return wifi name / SSID
     */
    public static String getWifiSsid(Context context) {
        try {
            WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Returns null, not an empty string, when Wi-Fi is off, when there is no connection
            // info, or when the supplicant state is anything other than connected or obtaining an
            // address; any exception also ends in null.
            if(null != wifi && wifi.isWifiEnabled()) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                if(null != wifiInfo) {
                    // Maps the low-level supplicant state to a DetailedState so that the link
                    // counts as connected while an IP address is still being obtained.
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                    if(state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        return wifiInfo.getSSID();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops the first character and everything from index length - 1 onward; for "\"Home\"" with
     * length 6 the result is "Home". Length must be between 2 and the string's length, or
     * substring throws.
     */
    public static String trimEnds(String string, int length) {
        return string.substring(1, length - 1);
    }

    /**
     * set mobile data; falls back to the public method when the internal service call fails
     *
     * @param context
     * @param enable
     */
    public static void setMobileData(Context context, boolean enable) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If manager is null, nothing happens and the fallback is skipped, because the return
        // below runs without an exception.
        try {
            if (manager != null) {
                // Reaches the internal service object through the private mService field of the
                // manager's runtime class, then calls that object's setMobileDataEnabled(boolean)
                // directly.
                Field serviceField = Class.forName(manager.getClass()
                        .getName()).getDeclaredField("mService");
                serviceField.setAccessible(true);
                Object connectivityService = serviceField.get(manager);
                Method method = Class.forName(
                        connectivityService.getClass().getName())
                        .getDeclaredMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(connectivityService, enable);
            }
            // Reached on success or when manager is null. Each caught exception below falls
            // through to the public-method fallback, while unchecked exceptions such as
            // SecurityException propagate to the caller.
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        setMobileDataViaApi(context, enable);
    }

    /**
     * enable- disable wifi
     *
     * @param context
     * @param enable
     */
    public static void setWifiEnabled(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enable);
        }
    }

    /**
     * Get mobile Data enabled/disabled
     *
     * @param context
     * @return boolean
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Returns false when the manager is missing, when the method is absent, or when the call
        // throws. A null result would fail the Boolean unboxing and also end as false through the
        // catch.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method getMobileDataEnabledMethod = null;
        boolean result = false;
        try {
            Class managerClass = null;
            if (manager != null) {
                managerClass = Class.forName(manager.getClass().getName());
            }
            if (managerClass != null) {
                getMobileDataEnabledMethod = managerClass.getDeclaredMethod("getMobileDataEnabled");
            }
            if (getMobileDataEnabledMethod != null) {
                getMobileDataEnabledMethod.setAccessible(true);
            }
            if (getMobileDataEnabledMethod != null) {
                result = (Boolean) getMobileDataEnabledMethod.invoke(manager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up setMobileDataEnabled(boolean) with getMethod, which finds only public methods but
     * includes inherited ones, on the manager itself rather than its service. Failures are printed
     * and swallowed, so the caller cannot tell whether the change took effect.
     */
    private static void setMobileDataViaApi(Context context, boolean enable) {
        ConnectivityManager conman =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method setMobileDataEnabledMethod = null;
        Class conmanClass = null;
        if (conman != null) {
            conmanClass = conman.getClass();
        }
        try {
            if (conmanClass != null) {
                setMobileDataEnabledMethod = conmanClass.getMethod("setMobileDataEnabled", Boolean.TYPE);
            }
            if (setMobileDataEnabledMethod != null) {
                setMobileDataEnabledMethod.invoke(conman, Boolean.valueOf(enable));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get wifi  is enabled/ disabled
     *
     * @param context
     * @return wifi is enabled/disabled
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = false;
        if (null != wifi) {
            isWifiEnabled = wifi.isWifiEnabled();
        }
        return isWifiEnabled;
    }

    /**
     * Chooses the on or off Wi-Fi drawable from the current state and converts it to a Bitmap
     * through IconResolver.
     */
    public Bitmap getWifiIcon(Context context){
        Drawable wifi;
        if (isWifiEnabled(context)) {
            wifi = context.getResources().getDrawable(R.drawable.ic_taskbar_wifi);
        } else {
            wifi = context.getResources().getDrawable(R.drawable.ic_taskbar_wifi_off);
        }
        return IconResolver.drawableToBitmap(wifi);
    }

    /**
     * Encodes Wi-Fi state as 1 for enabled and 0 for disabled, or for a missing WifiManager.
     */
    public int getWifiEnabledValue(Context context) {
        int wifi = 0;
        if (isWifiEnabled(context)) {
            wifi = 1;
        }
        return wifi;
    }

    /**
     * 0 also covers every reflection failure inside isMobileDataEnabled, so it does not prove that
     * data is off.
     */
    public int getMobileDataValue(Context context) {
        int mobile = 0;
        if (isMobileDataEnabled(context)) {
            mobile = 1;
        }
        return mobile;
    }
}
