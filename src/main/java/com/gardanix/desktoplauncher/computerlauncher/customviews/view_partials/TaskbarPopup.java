/*
 * A slide-in taskbar panel that shows and acts on Wi-Fi, Bluetooth, volume, mobile signal and
 * battery. The constructor inflates the layout into this view, wires the icons to the shared
 * onClick and onLongClick handlers, and paints the first icon states from the system services. It
 * also registers with ConnectionInternetReceivers so that connectivity changes refresh the Wi-Fi
 * name. toggle adds the panel to the container while sliding it in and removes it after sliding
 * out, and hide slides it out. The expanded flag is the state that toggle reads and that toggle
 * and hide write; callers push signal, battery and volume state through the public setters.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.Animator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.compat.Config;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.BluetoothState;
import com.gardanix.desktoplauncher.computerlauncher.quicksettings.NetworkToggles;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;

/**
 * Acts as its own click and long-click listener, so every icon wired in initViews routes through
 * onClick and onLongClick, which tell the icons apart by view id or by reference.
 */
public class TaskbarPopup extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = TaskbarPopup.class.getName();

    private ViewGroup container;
    private ImageView signalIcon,
            wifiIcon,
            bluetoothIcon,
            volumeIcon,
            batteryIcon;
    private TextViewRbLights wifiNameText;
    private TextView batteryText;
    /**
     * Writes the "level" extra as a percentage label, falling back to 0 when the extra is absent;
     * a level of 57 shows "57%".
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            batteryText.setText(String.valueOf(level) + "%");
        }
    };
    private Context context;
    /**
     * Wall-clock milliseconds of the latest toggle call, whether it was accepted or not. It starts
     * at 0, so the first call passes the 200 ms check.
     */
    private double lastToggleTime;
    private RelativeLayout root;

    /**
     * True while the panel is meant to be showing; toggle uses it to choose between sliding in and
     * sliding out.
     */
    public boolean expanded;

    /**
     * container is the parent this panel is added to and removed from, and its height is read as
     * the slide distance each time toggle or hide runs.
     */
    public TaskbarPopup(Context context, ViewGroup container) {
        super(context);
        this.container = container;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // initViews needs the ids from this layout, so inflation has to come first.
            inflater.inflate(R.layout.partial_taskbar_popup_first, this);
        }
        initViews();
        // Hides the panel when Back is released. Returning true for every key, pressed or
        // released, consumes all key events while the panel has focus.
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            hide();
                            break;
                    }
                }
                return true;
            }

        });
    }

    /**
     * Looks up the child views, attaches listeners, paints the starting icon states and subscribes
     * to connectivity changes.
     */
    private void initViews() {
        root = findViewById(R.id.rll_popup_partial__root);
        signalIcon = findViewById(R.id.iv_partial_taskbar__signal);
        wifiIcon = findViewById(R.id.iv_partial_taskbar__wifi);
        wifiNameText = findViewById(R.id.txv_popup_partial__name_wifi);
        bluetoothIcon = findViewById(R.id.iv_partial_taskbar__bluetooth);
        volumeIcon = findViewById(R.id.iv_partial_taskbar__volume);
        batteryIcon = findViewById(R.id.iv_partial_taskbar__battery);
        batteryText = findViewById(R.id.tv_partial_taskbar__battery);

        signalIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        wifiIcon.setOnLongClickListener(this);
        bluetoothIcon.setOnClickListener(this);
        bluetoothIcon.setOnLongClickListener(this);
        volumeIcon.setOnClickListener(this);
        batteryIcon.setOnClickListener(this);
        // A tap on the backdrop closes the panel; taps on the icons are handled by their own
        // listeners instead.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        this.updateStatusIcons();
        // Each connectivity change, connected or not, leads to updateWifiName through
        // onConnectionChanged.
        ConnectionInternetReceivers.setListener(new ConnectionInternetReceivers.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
                onConnectionChanged();
            }
        });
    }

    /**
     * Reads live state from WifiManager, AudioManager and BluetoothAdapter and picks matching
     * drawables. The volume buckets use the raw STREAM_MUSIC index, not a percentage: 0 maps to
     * volume_0, 1–5 to volume_5, 6–10 to volume_10, 11–15 to volume_15, and an index above 15
     * leaves the icon unchanged. One try covers all three steps, so an exception such as a missing
     * Bluetooth adapter is only logged.
     */
    private void updateStatusIcons() {
        try {
            WifiManager wifiManager = (WifiManager) this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                if (wifiManager.isWifiEnabled())
                    wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi);
                else
                    wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi_off);
            }

            AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
            int volumeLevel = 0;
            if (audioManager != null) {
                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            if (volumeLevel == 0)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_0);
            else if (volumeLevel > 0 && volumeLevel <= 5)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_5);
            else if (volumeLevel > 5 && volumeLevel <= 10)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_10);
            else if (volumeLevel > 10 && volumeLevel <= 15)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_15);

            boolean isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (isEnabled)
                bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_on);
            else
                bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_off);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the adapter off or on and sets the icon to the target state at once, without waiting
     * for the adapter to report the change.
     */
    private void toggleBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            bluetoothIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bluetooth_off));
        } else {
            bluetoothIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bluetooth_on));
            if (bluetoothAdapter != null) {
                bluetoothAdapter.enable();
            }
        }
    }

    /**
     * Turns Wi-Fi off or on and sets the icon to match; exceptions from setWifiEnabled, including
     * SecurityException, are logged and do not reach onClick.
     */
    private void toggleWifi() {
        WifiManager wifiManager = (WifiManager) this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            try {
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi_off);
                } else {
                    wifiIcon.setImageResource(R.drawable.ic_taskbar_wifi);
                    wifiManager.setWifiEnabled(true);
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slides the panel in or out depending on expanded, passing the container height and 0 as the
     * last two arguments when opening and swapping them when closing. A call within 200 ms of the
     * previous one does nothing but still updates lastToggleTime, so calls arriving every 150 ms
     * are all ignored after the first. On opening, the panel takes focus so its key listener sees
     * Back, and refreshIcons repaints Bluetooth and Wi-Fi.
     */
    public void toggle() {
        // ignore toggles that follow the previous one within 200 ms
        double time = System.currentTimeMillis() - lastToggleTime;
        if (time > 200) {
            if (!expanded) {
                SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationCancel(Animator opening) {
                            }

                            // addView throws if the panel still has a parent, which is why both
                            // the start and end callbacks remove it when the animator reports
                            // itself running.
                            @Override
                            public void onAnimationEnd(Animator opening) {
                                if (opening.isRunning())
                                    container.removeView(TaskbarPopup.this);
                                // An exception from this call is only logged, so the panel is
                                // still added afterwards.
                                try {
                                    Config.cc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                container.addView(TaskbarPopup.this);
                            }

                            @Override
                            public void onAnimationRepeat(Animator opening) {
                            }

                            @Override
                            public void onAnimationStart(Animator opening) {
                                if (opening.isRunning())
                                    container.removeView(TaskbarPopup.this);
                            }
                        }, container.getHeight(),
                        0);
                setFocusableInTouchMode(true);
                this.requestFocus();
                expanded = true;
                this.refreshIcons();
            } else {
                SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationCancel(Animator closing) {
                            }

                            @Override
                            public void onAnimationEnd(Animator closing) {
                                // The panel is detached only after the slide-out finishes, but
                                // expanded is cleared right away, so a toggle after the 200 ms gap
                                // opens it again even while it is still sliding out.
                                container.removeView(TaskbarPopup.this);
                            }

                            @Override
                            public void onAnimationRepeat(Animator closing) {
                            }

                            @Override
                            public void onAnimationStart(Animator closing) {
                            }
                        }, 0,
                        container.getHeight()

                );
                expanded = false;
            }
        }
        this.lastToggleTime = System.currentTimeMillis();

    }

    /**
     * Takes a 0–100 percentage, unlike updateStatusIcons: 0 gives volume_0, 1–25 volume_5, 26–75
     * volume_10, 76–100 volume_15; 50 gives volume_10, and values outside 0–100 leave the icon as
     * it was.
     */
    public void setVolumeIcon(int volume) {
        if (volume == 0)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_0);
        else if (volume > 0 && volume <= 25)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_5);
        else if (volume > 25 && volume <= 75)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_10);
        else if (volume > 75 && volume <= 100)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_15);
    }

    /**
     * The caller picks the drawable, so this method does no mapping from level to icon; a percent
     * of 80 shows "80%".
     */
    public void setBatteryStatus(int percent, int drawable) {
        batteryText.setText(String.valueOf(percent) + "%");
        batteryIcon.setImageResource(drawable);
    }

    /**
     * Replaces the click listener set in initViews, so a volume tap then toggles the given
     * VolumePopup and closes this panel. Before this call, a tap reaches onClick, which has no
     * case for the volume id and does nothing.
     */
    public void setVolumeListener(final VolumePopup volume) {
        volumeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                volume.toggle();
                hide();
            }
        });
    }

    /**
     * Slides out and detaches like the closing branch of toggle, but skips the 200 ms check and
     * does not update lastToggleTime. container must not be null here because its height is read
     * before the animation starts. onHidden runs straight after the animation starts, not when it
     * ends.
     */
    public void hide() {
        // animate disappear
        SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (container != null)
                    container.removeView(TaskbarPopup.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        }, 0,
                container.getHeight()

        );
        expanded = false;
        onHidden();
    }

    /**
     * Null-checked and exception-guarded, so callers can push a signal drawable at any time after
     * construction without a crash.
     */
    public void setSignalIcon(int drawable) {
        if (signalIcon != null) {
            try {
                signalIcon.setImageResource(drawable);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideVolume(VolumePopup volume) {
        volume.hide();
    }

    /**
     * Empty hook called by hide; because it is public and not final, a subclass can override it to
     * react when the panel closes.
     */
    public void onHidden() {

    }

    /**
     * Repaints Bluetooth and Wi-Fi from bitmaps supplied by BluetoothState and NetworkToggles, not
     * from the resource drawables used by updateStatusIcons and the toggle methods.
     */
    public void refreshIcons() {
        bluetoothIcon.setImageBitmap(BluetoothState.getInstance().getIcon(getContext()));
        wifiIcon.setImageBitmap(NetworkToggles.getInstance().getWifiIcon(getContext()));
    }

    /**
     * A null SSID clears the label. An SSID longer than 2 characters is passed through
     * NetworkToggles.trimEnds together with its full length. An SSID of 2 or fewer characters
     * leaves the previous text in place. getWifiSsid is called again for each use, so every call
     * reads the current value.
     */
    public void updateWifiName() {
        if (wifiNameText != null) {
            if (NetworkToggles.getWifiSsid(TaskbarPopup.this.context) != null && context != null) {
                try {
                    if (NetworkToggles.getWifiSsid(context).length() > 2) {
                        wifiNameText.setText(NetworkToggles.trimEnds(NetworkToggles.getWifiSsid(context), NetworkToggles.getWifiSsid(context).length()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                wifiNameText.setText("");
            }
        }
    }

    /**
     * Entry point for the connectivity listener registered in initViews.
     */
    public void onConnectionChanged() {
        if (wifiNameText != null) {
            updateWifiName();
        }
    }

    /**
     * Dispatches by view id. The signal icon opens data-roaming settings, Wi-Fi and Bluetooth
     * switch their radios, and the battery icon opens power usage only when some activity resolves
     * that intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_partial_taskbar__signal:
                // If no activity handles the roaming-settings intent, the exception from
                // startActivity is logged instead of crashing the launcher.
                try {
                    intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);

                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_partial_taskbar__wifi:
                toggleWifi();
                break;
            case R.id.iv_partial_taskbar__bluetooth:
                toggleBluetooth();
                break;
            case R.id.iv_partial_taskbar__battery:
                intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                if (getContext().getPackageManager().resolveActivity(intent, 0) != null)
                    context.startActivity(intent);
                break;
        }
    }

    /**
     * Long presses open the system screens for choosing a Wi-Fi network and for Bluetooth
     * settings; only the Wi-Fi intent adds FLAG_ACTIVITY_NEW_TASK. Any other view returns false,
     * leaving the long press unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        Intent intent;
        if (v == wifiIcon) {
            intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Returning true consumes the long press, so the view's click handler does not also
            // run when the finger lifts.
            return true;
        }
        if (v == bluetoothIcon) {
            intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

}
