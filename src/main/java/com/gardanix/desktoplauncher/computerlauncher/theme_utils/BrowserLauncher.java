/*
 * Starts external activities for browsing, web search, email and the app store. Every intent goes
 * through start, which adds the new-task flag so any context can launch it. Only openAppStore
 * handles a missing target; the other methods let ActivityNotFoundException reach the caller.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {

    // A null or empty url opens the default browser on its own start page.
    public static void openUrl(Context context, String url) {
        Intent intent = url == null || url.equals("")
                ? Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    public static void openSearch(Context context, String query) {
        // The query is percent-encoded, so spaces and & stay part of the q value.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query))));
    }

    public static void sendEmail(Context context, String to, String body) {
        // The address is given both in the mailto URI and as EXTRA_EMAIL; the body goes in
        // EXTRA_TEXT.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    // The store app's page for the package, or the store's web page when no store app is there.
    public static void openAppStore(Context context, String packageName) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
