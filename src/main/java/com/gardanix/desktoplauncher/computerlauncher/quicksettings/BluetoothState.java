/*
 * Picks the Bluetooth tile icon from the default adapter's state. One instance, created lazily
 * with double-checked locking, captures the adapter once in its constructor. getIcon then queries
 * the adapter on each call, so the icon follows on/off changes. A device with no adapter always
 * gets the off icon.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

public class BluetoothState extends BaseState {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile BluetoothState instance;
    /**
     * Null when the device has no Bluetooth adapter; isAvailable checks it before each use.
     */
    private BluetoothAdapter adapter;

    private BluetoothState() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static BluetoothState getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (BluetoothState.class) {
                if (instance == null) {
                    instance = new BluetoothState();
                }
            }
        }
        return instance;
    }

    private boolean isAvailable() {
        return (adapter != null);
    }

    public Bitmap getIcon(Context context) {
        Drawable drawable;
        if (isAvailable()) {
            // Only STATE_ON shows the on icon. Transitional states such as turning on or turning
            // off fall into the default branch and show the off icon.
            switch (adapter.getState()) {
                case BluetoothAdapter.STATE_ON:
                    drawable = context.getResources().getDrawable(R.drawable.ic_bluetooth_on);
                    break;
                default:
                    drawable = context.getResources().getDrawable(R.drawable.ic_bluetooth_off);
                    break;
            }
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_bluetooth_off);
        }
        return IconResolver.drawableToBitmap(drawable);
    }
}
