/*
 * Default TextComparator: compare reports every pair of strings as equal by returning 0, and log
 * writes debug output while enabled stays true.
 */
package com.gardanix.desktoplauncher.computerlauncher.comparison;

import android.util.Log;

public class DefaultTextComparator implements TextComparator {
    private boolean enabled = true;

    @Override
    public int compare( String str1,  String str2) {
        return 0;
    }

    @Override
    public void log(String tag, String message) {
        if (enabled) Log.d(tag, String.valueOf(message));
    }

}
