/*
 * Static helpers that hide or show the soft keyboard through the system InputMethodManager, and do
 * nothing when that service lookup returns null.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    // Closes the soft keyboard open for the view's window.
    public static void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // The window token ties the hide request to the window holding this view, and flags 0
            // means no extra hide conditions.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SHOW_IMPLICIT sends the request without marking it as explicitly asked for by the user.
     */
    public static void showKeyboard(EditText editText) {
        InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
