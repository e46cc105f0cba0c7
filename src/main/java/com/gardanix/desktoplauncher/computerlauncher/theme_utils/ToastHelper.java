/*
 * Shows a short toast, first cancelling the one shown before, so repeated calls replace the
 * visible message instead of queuing behind it.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;

    public static void showToast(Context context, String message) {
        Toast current = toast;
        if (current != null) {
            current.cancel();
        } else {
            toast = new Toast(context);
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
