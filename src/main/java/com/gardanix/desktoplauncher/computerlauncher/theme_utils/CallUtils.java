/*
 * Hands a number to the dialer with ACTION_DIAL, which needs no call permission. The dialer starts
 * as a new task, so any context can call this.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtils {

    // Opens the dialer with the number filled in; the user places the call.
    public static void callNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
