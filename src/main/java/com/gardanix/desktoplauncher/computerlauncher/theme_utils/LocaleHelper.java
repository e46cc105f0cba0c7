package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
        public static String getLanguage(Context context) {
        String Lang2;
        String Lang = Locale.getDefault().getLanguage();
        Lang2 = getSavedLanguage(context, Lang);
        return Lang2;
    }
    private static String getSavedLanguage(Context con, String defaultLanguage) {
        String languageSaved = PreferenceManager
                .getDefaultSharedPreferences(con)
                .getString("Locale.Helper.Selected.Language",
                        defaultLanguage);
        return languageSaved;
    }
}
