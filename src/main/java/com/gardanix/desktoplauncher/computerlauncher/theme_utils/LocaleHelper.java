/*
 * Reads the selected language code from the app's default shared preferences. Falls back to the
 * device locale's language when none has been saved.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
        public static String getLanguage(Context context) {
        return getSavedLanguage(context, Locale.getDefault().getLanguage());
    }
    /**
     * Read-only here; the preference key must match exactly the one used wherever the choice is
     * saved.
     */
    private static String getSavedLanguage(Context con, String defaultLanguage) {
        return PreferenceManager
                .getDefaultSharedPreferences(con)
                .getString("Locale.Helper.Selected.Language",
                        defaultLanguage);
    }
}
