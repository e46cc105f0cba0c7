/*
 * Registers a single call-state listener the first time any broadcast reaches this receiver, and
 * from then on lets that listener drive the lock screen. It hides the lock while a call is ringing
 * or off-hook and shows it again when the phone returns to idle. The static listening flag keeps
 * later broadcasts from stacking extra listeners for the life of the process. Every lock change
 * goes through the LockScreenServices singleton and is skipped when no instance exists.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;

public class CallsIncomingReceivers extends BroadcastReceiver {


    private static final String TAG = CallsIncomingReceivers.class.getName();
    private static boolean callRinging = false;
    private static boolean callOffHook = false;
    private static boolean callIdle = false;
    private static boolean callPending = false;
    /**
     * Set only after the listener is registered and never reset here, so at most one listener is
     * added per process.
     */
    private static boolean listening = false;


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any broadcast after the first returns here without touching the telephony service.
        if (listening) {
            return;
        }
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new PhoneStateListener() {


            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                try {


                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        //Tắt màn hình khoá khi có cuộc gọi
                        Log.e(TAG, "onCallStateChanged: CALL_STATE_RINGING");


                        // Checking isLockShown first means a repeated ringing or off-hook event
                        // while the lock is already hidden does nothing.
                        if (LockScreenServices.getInstance() != null && LockScreenServices.getInstance().isLockShown()) {
                            LockScreenServices.getInstance().hideLock();
                        }
                    } else if ((state == TelephonyManager.CALL_STATE_IDLE)) {
                        // Hiện màn hình khoá khi hoàn thành cuộc gọi
                        Log.e(TAG, "onCallStateChanged: vao day idle");

                        // Checking that the lock is not already showing means repeated idle events
                        // do not call showLock again.
                        if (LockScreenServices.getInstance() != null && !LockScreenServices.getInstance().isLockShown()) {
                            LockScreenServices.getInstance().showLock();//show lock khi tắt cuộc gọi
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Log.e(TAG, "onCallStateChanged: offHoook");
                        if (LockScreenServices.getInstance() != null && LockScreenServices.getInstance().isLockShown()) {
                            LockScreenServices.getInstance().hideLock();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
        listening = true;
    }


}
