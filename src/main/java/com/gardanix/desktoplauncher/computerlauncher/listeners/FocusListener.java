/*
 * Callback that reports whether it is interactive and receives focus changes for a view.
 */
package com.gardanix.desktoplauncher.computerlauncher.listeners;

import android.view.View;

public interface FocusListener {
    boolean isInteractive();

    void onFocusChanged(View v, boolean hasFocus);
}
