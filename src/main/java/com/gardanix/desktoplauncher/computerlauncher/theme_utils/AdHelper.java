/*
 * Keeps one static AdListener and routes ad calls through it. load stores the listener, showAd and
 * showInterstitial call its onAdAction with timeLaunch false, and destroy clears it, after which
 * shows do nothing. The other entry points have empty bodies or forward to ones that do, so
 * callers can invoke them in any order. UpdateInfo and AdAppInfo have no setters or constructors
 * with arguments, so unless reflection fills them, their strings are null, their ints 0 and
 * mandatory false.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The app's ad wrapper. Ads never fill here: nothing is requested or shown, and each "show" for a
 * key such as "ad_close_start" reports at once to the listener that load() registered, which then
 * does what follows the ad (closing the matching panel).
 */
public class AdHelper {
    /**
     * Static, so it outlives the activity passed to load until destroy runs or a later load
     * replaces it; the last load wins.
     */
    private static AdListener listener;

    public static void init(Activity activity) {
    }

    public static void prepare(Activity activity) {
    }

    /**
     * Registers the listener for the ad actions. No remote config is fetched, so neither an update
     * nor promoted apps are reported.
     */
    public static void load(Activity activity, boolean adsEnabled, AdListener adListener) {
        // adsEnabled is not read; the listener is stored either way.
        listener = adListener;
    }

    public static void loadAd(Activity activity, String key) {
    }

    public static void loadInterstitial(Activity activity, String key) {
        loadAd(activity, key);
    }

    public static void showAd(Activity activity, String key) {
        // Runs synchronously on the caller's thread, so the follow-up action happens before showAd
        // returns.
        if (listener != null) listener.onAdAction(activity, key, false);
    }

    public static void showInterstitial(Activity activity, String key) {
        // Interstitials take the same path as any other ad key.
        showAd(activity, key);
    }

    // container: a banner layout or an AdView; it stays empty.
    public static void loadBanner(Activity activity, Object container) {
    }

    public static void loadNativeAd(Activity activity, LinearLayout container) {
    }

    public static void showNativeAd(Activity activity, LinearLayout container) {
        loadNativeAd(activity, container);
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void destroy() {
        // Dropping the listener releases whatever it refers to and turns later show calls into
        // no-ops.
        listener = null;
    }

    public interface AdListener {
        void onAdHidden();

        void onAdAction(Activity activity, String key, boolean timeLaunch);

        void onUpdateAvailable(UpdateInfo updateInfo);

        void onAdAppsLoaded(ArrayList<AdAppInfo> adAppInfos);

        void onAdDismissed();
    }

    // A published update, as the remote config describes it.
    public static class UpdateInfo {
        private int versionCode;
        private int mode;
        private String title;
        private String message;
        private boolean mandatory;

        public int getVersionCode() {
            return versionCode;
        }

        public int getMode() {
            return mode;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }

    // One promoted app from the remote config.
    public static class AdAppInfo {
        private String name;
        private String title;
        private String icon;
        private String packageName;
        private String label;
        private String altLabel;
        private String description;
        private String packageId;
        private String link;
        private String banner;
        private String appId;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public String getAltLabel() {
            return altLabel;
        }

        public String getDescription() {
            return description;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getLink() {
            return link;
        }

        public String getBanner() {
            return banner;
        }

        public String getAppId() {
            return appId;
        }
    }
}
