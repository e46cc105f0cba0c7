package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;

/**
 * Turns GSM signal-strength updates from telephony into one of five taskbar signal icons and
 * passes the chosen icon to the main activity. getGsmSignalStrength reports an ASU value from 0 to
 * 31, or 99 when the strength is unknown. Each callback logs the raw value, picks a drawable, and
 * pushes it only if MainActivities currently has an instance.
 */
public class SignalStrengthListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        int gsmSignalStrength = signalStrength.getGsmSignalStrength();
        Log.d(getClass().getCanonicalName(), "------ gsm signal --> " + gsmSignalStrength);

        // Mapping: 31 gives signal_5, 21–30 gives signal_4, 11–20 gives signal_3, 6–10 gives
        // signal_2, and 5 or less or unknown keeps signal_1.
        int iconRes = R.drawable.ic_taskbar_signal_1;
        // 99 fails this test, and because it is above 30 it also fails all the lower ranges, so an
        // unknown signal keeps signal_1.
        if (gsmSignalStrength > 30 && gsmSignalStrength != 99) {
            Log.d(getClass().getCanonicalName(), "Signal GSM : Good");
            iconRes = R.drawable.ic_taskbar_signal_5;
        }else if(gsmSignalStrength > 20 && gsmSignalStrength <= 30) {
            Log.d(getClass().getCanonicalName(), "Signal GSM : Avarage");
            iconRes = R.drawable.ic_taskbar_signal_4;
        }else if(gsmSignalStrength <= 20 && gsmSignalStrength > 10) {
            Log.d(getClass().getCanonicalName(), "Signal GSM : Week");
            iconRes = R.drawable.ic_taskbar_signal_3;
        }else if(gsmSignalStrength <= 10 && gsmSignalStrength > 5) {
            iconRes = R.drawable.ic_taskbar_signal_2;
        }

        // With no activity instance, the icon change is dropped rather than kept for later.
        if(MainActivities.getInstance() != null) {
            MainActivities.getInstance().setSignalIcon(iconRes);
        }
    }
}
