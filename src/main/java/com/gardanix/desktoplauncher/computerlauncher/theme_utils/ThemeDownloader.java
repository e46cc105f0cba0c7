package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardanix.desktoplauncher.computerlauncher.my_model.library.AppEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.Settings.SettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_services.DownloadThemeService;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;

public class ThemeDownloader {
    public static final String themesDirectory = (FileUtils.externalStoragePath + "/Computerlauncher/Themes/");
    private static final String tag = ThemeDownloader.class.getName();

    /**
     * Builds a download entry from the theme's download path and hands it to DownloadThemeService;
     * any exception is printed and swallowed, so the caller gets no signal of failure.
     */
    public static void downloadTheme(Context context, SettingsBuilder settingsBuilder) {
        try {
            // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole name;
            // "a/b/c.zip" gives "c.zip".
            int position = settingsBuilder.getUrl().lastIndexOf("/");
            String name = settingsBuilder.getUrl().substring(position + 1);
            Log.e(tag, "downloadTheme: " + settingsBuilder.getUrl());
            String encrypted = "q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==";
            String key = "a2c92n3xf7d301n2";
            // The service is started only when the server setting is set or decryption yields a
            // non-empty string, and the download path is non-empty.
            if ((ServerSetting.url() != null || AesCrypto.decrypt(encrypted,key) != null
                    && !AesCrypto.decrypt(encrypted,key).equals("")) && !settingsBuilder.getUrl().equals("")) {
                // The second argument joins the server setting (else the decrypted prefix) with the
                // full path, while the third is only the last path segment.
                AppEntry themeEntry =
                        new AppEntry(
                                settingsBuilder.getTag(),
                                (ServerSetting.url() != null ? ServerSetting.url() : AesCrypto.decrypt(encrypted,key))
                                        + settingsBuilder.getUrl(),
                                name,
                                100,
                                themesDirectory);
                FileUtils.createNoMediaFile(AppLauncher.getAppContext(), ThemeDownloader.themesDirectory);
                Intent intent = new Intent(context, DownloadThemeService.class);
                intent.putExtra("theme_download", themeEntry);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
