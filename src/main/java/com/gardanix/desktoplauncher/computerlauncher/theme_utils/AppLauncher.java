/*
 * Starts other apps by package name and records each start in a capped recent-apps history; when
 * the package is not installed it shows a dialog instead. launchEntry and launchPackage follow the
 * same path: isPackageInstalled, then either the dialer for the phone package or the package's
 * launch intent, then a RealmEntry saved through ItemRepository and a reload of the recent list in
 * MainActivities. Both launch methods read the static appContext for their error toasts, so
 * setAppContext should run before them. The remaining helpers find the packages that handle camera
 * capture and SMS.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.MoreAppDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

public class AppLauncher {

    /**
     * Process-wide context set by setAppContext; the catch blocks of both launch methods pass it
     * to ToastHelper instead of the caller's context.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppLauncher.appContext = appContext;
    }

    /**
     * The entry's label holds the package name. An installed package is started and logged in
     * history; otherwise the MoreAppDialog for the entry is shown.
     */
    public static void launchEntry(Context context, RealmAppInfo entry) {
        if (isPackageInstalled(context, entry.getLabel())) {
            try {
                RealmEntry historyEntry = new RealmEntry();
                // The phone package is opened through ACTION_DIAL with no data, which brings up
                // the dialer with an empty number. NEW_TASK is set because the caller's context
                // need not be an Activity.
                if (entry.getLabel()
                        .equals("com.android.phone")) {
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    historyEntry.setClassName("com.android.phone");
                    historyEntry.setIconPath("package_name");
                    historyEntry.setPosition(5);
                    historyEntry.setId(entry.getLabel());
                } else {
                    Intent launchIntent =
                            context.getPackageManager()
                                    .getLaunchIntentForPackage(entry.getLabel());
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity; nothing starts then, yet the history entry below is still built
                    // and saved.
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                    historyEntry.setClassName(entry.getLabel());
                    historyEntry.setIconPath("package_name");
                    historyEntry.setPosition(5);
                    historyEntry.setId(entry.getLabel());
                }

                // Time of this launch, stored with the history entry.
                historyEntry.setCreatedAt(System.currentTimeMillis());
                // Keeps the history from growing past nine: when the list holds exactly nine
                // items, the last item returned by queryHistory is removed before the new entry is
                // saved, so the count stays at nine. A list already above nine is left as it is.
                // The repository is fetched again for each call.
                if (ItemRepository.getInstance(context) != null
                        && ItemRepository.getInstance(context)
                        .queryHistory()
                        .size() == 9) {
                    ItemRepository.getInstance(context)
                            .removeHistoryItem(
                                    ItemRepository.getInstance(context).queryHistory()
                                            .get(ItemRepository.getInstance(context)
                                                    .queryHistory()
                                                    .size() - 1));
                }
                ItemRepository.getInstance(context)
                        .saveHistory(historyEntry);
                // Refreshes the recent-apps view so the new entry shows; a missing MainActivities
                // instance raises NullPointerException, which the catch below handles.
                MainActivities.getInstance().reloadRecentApps();
            } catch (ActivityNotFoundException | NullPointerException e) {
                // Reached when starting the activity fails or a null turns up along the way; the
                // steps after the failing one, such as saving history, do not run.
                ToastHelper.showToast(appContext,
                        "This device do not have chrome app! ");
                Log.d("ReadRdaJSONFeedTask", e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
            }

        } else {
            showAppDialog(context, entry);
        }
    }

    /**
     * Same flow as launchEntry for a bare package name, except that a missing package leads to an
     * install prompt and SecurityException is also caught.
     */
    public static void launchPackage(Context context, String entry) {
        if (isPackageInstalled(context, entry)) {
            try {
                RealmEntry historyEntry = new RealmEntry();
                if (context != null) {
                    if (entry.equals("com.android.phone")) {
                        Intent intent =
                                new Intent(Intent.ACTION_DIAL, null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        historyEntry.setClassName("com.android.phone");
                        historyEntry.setIconPath("package_name");
                        historyEntry.setPosition(5);
                        historyEntry.setId(entry);
                    } else {
                        Intent launchIntent =
                                context.getPackageManager()
                                        .getLaunchIntentForPackage(entry);
                        if (launchIntent != null) {
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }

                        historyEntry.setClassName(entry);
                        historyEntry.setIconPath("package_name");
                        historyEntry.setPosition(5);
                        historyEntry.setId(entry);
                    }
                }

                historyEntry.setCreatedAt(System.currentTimeMillis());
                // Unlike launchEntry there is no null check on the repository here; a null
                // instance throws NullPointerException and lands in the catch below.
                if (ItemRepository.getInstance(context)
                        .queryHistory()
                        .size() == 9) {
                    ItemRepository.getInstance(context)
                            .removeHistoryItem(
                                    ItemRepository.getInstance(context).queryHistory()
                                            .get(ItemRepository.getInstance(context)
                                                    .queryHistory()
                                                    .size() - 1));
                }
                ItemRepository.getInstance(context)
                        .saveHistory(historyEntry);
                MainActivities.getInstance().reloadRecentApps();
            } catch (ActivityNotFoundException | NullPointerException e) {
                ToastHelper.showToast(appContext,
                        "This device do not have chrome app! ");
                Log.d("ReadRdaJSONFeedTask", e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage());
            } catch (SecurityException ex) {
                // A SecurityException is only printed; no toast is shown.
                ex.printStackTrace();
            }
        } else {
            showInstallPrompt(context, entry);
        }
    }

    /**
     * Finds which package handles ACTION_IMAGE_CAPTURE. Returns "" when the context is null, or
     * when no activity resolves, since calling getPackageName on the null result throws inside the
     * try.
     */
    public static String getCameraPackage(Context context) {
        try {
            PackageManager packageManager = null;
            if (context != null) {
                packageManager = context.getPackageManager();
            }
            Intent captureIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (packageManager != null)
                return captureIntent.resolveActivity(packageManager)
                        .getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void showAppDialog(Context context, RealmAppInfo entry) {
        new MoreAppDialog(context, entry).show();
    }

    /**
     * Asks the user to install the package; OK opens its store page through BrowserLauncher unless
     * the name is empty, Cancel just closes. API 21 and up get the Material light alert theme.
     */
    private static void showInstallPrompt(final Context context, final String entry) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(context.getString(R.string.install_app_first))
                .setMessage(context.getString(R.string.install_this_application_first))
                .setPositiveButton(context.getString(R.string.ok_first), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (entry != null && !entry.equals("")) {
                                BrowserLauncher.openAppStore(context, entry);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_first), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        // The dialog is not shown while the main activity is finishing.
        if (!MainActivities.getInstance().isFinishing()) {
            builder.show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which leaves result
     * false; a null context or package manager also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            if (context != null && context.getPackageManager() != null) {
                context.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                result = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result;
    }

    /**
     * Fixed value; the context is not read.
     */
    public static String getChromePackage(Context context) {
        return "com.android.chrome";
    }

    /**
     * Fixed value, the same string both launch methods treat as the dialer case; the context is
     * not read.
     */
    public static String getPhonePackage(Context context) {
        return "com.android.phone";
    }

    /**
     * Reads the secure setting "sms_default_application", takes that package's launch intent and
     * returns the package of the activity it resolves to. Any exception along this chain returns
     * an empty string, as does a null context.
     */
    public static String getDefaultSmsPackage(Context context) {
        try {
            String defaultSmsPackage;
            if (context != null) {
                defaultSmsPackage = Settings.Secure.getString(
                        context.getContentResolver(),
                        "sms_default_application");
                PackageManager packageManager =
                        context.getApplicationContext().getPackageManager();
                Intent appIntent = packageManager.getLaunchIntentForPackage(defaultSmsPackage);

                return packageManager.resolveActivity(appIntent, 0)
                        .activityInfo.packageName;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
