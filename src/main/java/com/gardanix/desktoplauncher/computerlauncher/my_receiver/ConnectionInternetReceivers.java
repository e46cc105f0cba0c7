/*
 * Reports network state. onReceive asks ConnectivityManager for the active network, passes the
 * result to one static listener shared by every instance, and posts an EventBus event when
 * connected. The two isNetworkConnected overloads run the same check on demand, and the
 * Application overload goes through its application context.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;

import org.greenrobot.eventbus.EventBus;

public class ConnectionInternetReceivers extends BroadcastReceiver {
    private static final String TAG = ConnectionInternetReceivers.class.getCanonicalName();

    /**
     * Static, so the last setListener call applies to all receivers, and setting null turns the
     * callback off.
     */
    public static ConnectivityListener listener;

    public static void setListener(ConnectivityListener listener) {
        ConnectionInternetReceivers.listener = listener;
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    public static boolean isNetworkConnected(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as disconnected.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that is still connecting already counts as connected here.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        // The listener is told about both states, while the event below is posted only on connect.
        if (listener != null) {
            listener.onConnectivityChanged(isConnected);
        }
        // The theme store (StoreThemesActivities) reloads its banners on this event.
        if (isConnected) EventBus.getDefault().post(new PrefItem("ON_CONNECTED_INTERNET_STORE_THEME"));
    }
}
