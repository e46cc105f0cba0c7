/*
 * Groups unrelated helpers in one class. A pair of instance methods (size text and the removable
 * storage root) is reached through the eagerly created singleton; the rest are static list
 * helpers. loadApps queries the package manager for launcher activities and builds AppInfo rows,
 * and reloadApps refills a caller's list from it. The three filters share one case-insensitive
 * substring test, which keeps every item when the query is empty. openFolder only builds and shows
 * a FolderDialog for the given folder and desktop.
 */
package com.gardanix.desktoplauncher.computerlauncher.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.FolderDialog;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Storage and list helpers: sizes, the removable storage root, the launcher apps and the search
 * filters of the start menu, Cortana and contacts.
 */
public class FileSizeFormatter {
    private static final FileSizeFormatter instance = new FileSizeFormatter();
    /**
     * Sizes of a petabyte and more stay in TB, because the loop stops at the last unit.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static FileSizeFormatter getInstance() {
        return instance;
    }

    /**
     * With si the steps are 1000, else 1024: formatSize(1536, false) gives "1.50 KB" (with the
     * default locale's decimal mark); below one step the bytes are shown whole, e.g. "512 B".
     */
    public String formatSize(long size, boolean si) {
        int step = si ? 1000 : 1024;
        double value = size;
        int unit = 0;
        // E.g. si true and 2,500,000: one pass gives 2500, a second gives 2.5, so the result is
        // "2.50 MB". A negative size never enters the loop and prints as bytes.
        while (value >= step && unit < UNITS.length - 1) {
            value /= step;
            unit++;
        }
        return unit == 0 ? size + " B" : new DecimalFormat("#0.00").format(value) + " " + UNITS[unit];
    }

    // The root of the removable storage (drive D:), or null when there is none.
    public File getSdCardDirectory(Context context) {
        // Index 0 is the primary shared storage, used as C:. Later entries are secondary volumes
        // and may be null when a volume is not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                // E.g. a path like /storage/X/Android/data/<package>/files is cut back to
                // /storage/X. Only the first non-null secondary volume is used.
                int appPart = path.indexOf("/Android/");
                return new File(appPart > 0 ? path.substring(0, appPart) : path);
            }
        }
        return null;
    }

    public static void openFolder(Context context, FolderItem folder, DesktopPartials desktop) {
        new FolderDialog(context, folder, desktop).show();
    }

    /**
     * The launcher activities of the package (of every package when packageName is null), sorted
     * by label ignoring case when sorted is true.
     */
    public static ArrayList<AppInfo> loadApps(Context context, String packageName, boolean sorted) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) intent.setPackage(packageName);
        ArrayList<AppInfo> apps = new ArrayList<>();
        // With flags 0, every matching activity is listed, one AppInfo per launcher entry, so a
        // package with two launcher activities yields two rows.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            AppInfo app = new AppInfo();
            app.setLabel(info.loadLabel(pm).toString());
            app.setPackageName(info.activityInfo.packageName);
            app.setClassName(info.activityInfo.name);
            app.setIcon(info.loadIcon(pm));
            apps.add(app);
        }
        if (sorted) {
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    // Labels come from loadLabel and are compared ignoring case. Equal labels keep
                    // their query order because Collections.sort is stable.
                    return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
                }
            });
        }
        return apps;
    }

    // Refills items with all launcher apps, sorted by label, and returns it.
    public static ArrayList<AppInfo> reloadApps(ArrayList<AppInfo> items) {
        // Uses the application context, so this works without an activity. The list passed in is
        // also the list returned, now holding the freshly loaded apps.
        ArrayList<AppInfo> apps = loadApps(AppLauncher.getAppContext(), null, true);
        items.clear();
        items.addAll(apps);
        return items;
    }

    // The apps whose label contains the query, ignoring case; an empty query keeps all.
    public static ArrayList<AppInfo> filter(String query, ArrayList<AppInfo> apps) {
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo app : apps) {
            if (matches(app.getLabel(), query)) result.add(app);
        }
        return result;
    }

    public static ArrayList<KeyValue> filterByQuery(String query, ArrayList<KeyValue> items) {
        ArrayList<KeyValue> result = new ArrayList<>();
        for (KeyValue item : items) {
            // Only the first value of each pair is searched.
            if (matches(item.getFirst(), query)) result.add(item);
        }
        return result;
    }

    // The contacts whose name or number contains the query.
    public static ArrayList<ContactsModels> filterContacts(String query, ArrayList<ContactsModels> contacts) {
        ArrayList<ContactsModels> result = new ArrayList<>();
        for (ContactsModels contact : contacts) {
            if (matches(contact.getName(), query) || matches(contact.getPhoneNumber(), query)) result.add(contact);
        }
        return result;
    }

    private static boolean matches(String text, String query) {
        // && binds tighter than ||, so an empty query matches even a null text, while any other
        // query never matches a null text. Both sides are lowercased in the default locale before
        // the contains test.
        return query.equals("") || text != null
                && text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }
}
