/*
 * Builds the default launcher content as two in-memory lists: desktop items and taskbar records.
 * createDesktopItems places the user tile by position 0 and the other tiles in column 0 on rows 1
 * to 6. createTaskbarItems turns three parallel arrays and four system apps into RealmAppInfo
 * records split between two positions. DefaultsSeeder stores both lists.
 */
package com.gardanix.desktoplauncher.computerlauncher.storage;

import android.content.Context;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;

import java.util.ArrayList;
import java.util.List;

public class DefaultItems {

    /**
     * The arrays packageNames, iconNames and labels are parallel, so index i in each describes the
     * same app; the loop is bounded by packageNames, so a shorter labels or iconNames array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[]packageNames ={"com.google.android.gm","com.android.vending",
            "com.skype.raider","com.google.android.apps.maps",
            "com.google.android.apps.photos"};

    private static String[] iconNames = {"ic_app_gmail","ic_app_play_store",
            "ic_app_skype","ic_app_maps",
            "ic_app_album"};

    private static String[] labels = {"Gmail","Play store",
            "Skype","Maps",
            "Album"};

    /**
     * Builds the list in display order; the context is used only to read the folder name from
     * string resources.
     */
    static List<LauncherItem> createDesktopItems(Context context){
        List<LauncherItem> items = new ArrayList<>();

        // The user tile is placed by position 0 instead of column and row. Its package name is set
        // to the name of its drawable, which index holds as a resource id.
        AppItem user = new AppItem();
        user.setPosition(0);
        user.setSubtitle("User");
        user.setIndex(R.drawable.ic_user);
        user.setPackageName("ic_user");
        // The four fixed tiles share span 3, which sets them apart from the folder (span 2) and
        // the store tiles (span 4).
        user.setSpan(3);
        user.setVisible(true);
        items.add(user);

        AppItem thisPc = new AppItem();
        thisPc.setColumn(0);
        thisPc.setRow(1);
        thisPc.setSubtitle("This PC");
        thisPc.setPackageName("ic_this_pc");
        thisPc.setIndex(R.drawable.ic_this_pc);
        thisPc.setSpan(3);
        thisPc.setVisible(true);
        items.add(thisPc);

        AppItem google = new AppItem();
        google.setColumn(0);
        google.setRow(2);
        google.setSubtitle("Google");
        google.setPackageName("ic_google");
        google.setIndex(R.drawable.ic_google);
        google.setSpan(3);
        google.setVisible(true);
        items.add(google);

        AppItem recycle = new AppItem();
        recycle.setColumn(0);
        recycle.setRow(3);
        recycle.setSubtitle("Recycle Bin");
        recycle.setPackageName("ic_recycle");
        recycle.setIndex(R.drawable.ic_recycle);
        recycle.setSpan(3);
        recycle.setVisible(true);
        items.add(recycle);


        FolderItem folderItem = new FolderItem();
        folderItem.setColumn(0);
        folderItem.setRow(4);
        folderItem.setSubtitle(context.getString(R.string.app_folder_first));
        folderItem.setSpan(2);
        folderItem.setIndex(R.drawable.ic_folder);
        // The flag is not read for folders (span 2): the desktop shows them all, like those made later.
        folderItem.setVisible(false);
        items.add(folderItem);

        // The themes and remove-ads tiles (span 4, known by their titles): the store and the
        // purchase are opened from them.
        String[] tileTitles = {"id_themes", "id_ads"};
        String[] tileLabels = {"My themes", "Remove ads"};
        String[] tileIcons = {"ic_themes_download_normal", "ic_app_play_store"};
        // Rows follow the folder: i = 0 gives row 5 (themes) and i = 1 gives row 6 (remove ads).
        // tileLabels and tileIcons must be at least as long as tileTitles.
        for (int i = 0; i < tileTitles.length; i++) {
            AppItem tile = new AppItem();
            tile.setColumn(0);
            tile.setRow(5 + i);
            tile.setTitle(tileTitles[i]);
            tile.setSubtitle(tileLabels[i]);
            tile.setPackageName(tileIcons[i]);
            tile.setSpan(4);
            tile.setVisible(true);
            items.add(tile);
        }

        return items;
    }

    /**
     * Returns the five records built from the static arrays, followed by camera, browser, phone
     * and SMS records, whose packages are looked up through AppLauncher.
     */
    static List<RealmAppInfo> createTaskbarItems(Context context){
        List<RealmAppInfo> items = new ArrayList<>();

        for(int i =0;i<packageNames.length;i++){
            RealmAppInfo info = new RealmAppInfo();
            // The package name goes into both displayTitle and label, the visible name into
            // iconPath and the icon name into className. Code that reads these records must use
            // the same mapping.
            info.setDisplayTitle(packageNames[i]);
            info.setIconPath(labels[i]);
            info.setLabel(packageNames[i]);
            info.setClassName(iconNames[i]);
            info.setPosition(RealmAppInfo.TYPE_FIRST);
            // Only these five records set empty ids and rank 0; the four below leave those fields
            // at their defaults.
            info.setAppId("");
            info.setPackageId("");
            info.setRank(0);
            items.add(info);
        }

        // The system apps get display titles "1" to "4". Camera shares TYPE_FIRST with the static
        // apps, while browser, phone and SMS use TYPE_SECOND.
        RealmAppInfo appInfo = new RealmAppInfo();
        appInfo.setDisplayTitle("1");
        appInfo.setIconPath("Camera");
        appInfo.setLabel(AppLauncher.getCameraPackage(context));
        appInfo.setClassName("ic_app_camera");
        appInfo.setPosition(RealmAppInfo.TYPE_FIRST);
        items.add(appInfo);

        // Unlike the camera record, the browser, phone and SMS records set no iconPath.
        RealmAppInfo browser = new RealmAppInfo();
        browser.setDisplayTitle("2");
        browser.setLabel(AppLauncher.getChromePackage(context));
        browser.setClassName("ic_taskbar_browser");
        browser.setPosition(RealmAppInfo.TYPE_SECOND);
        items.add(browser);

        RealmAppInfo phone = new RealmAppInfo();
        phone.setDisplayTitle("3");
        phone.setLabel(AppLauncher.getPhonePackage(context));
        phone.setClassName("ic_taskbar_phone");
        phone.setPosition(RealmAppInfo.TYPE_SECOND);
        items.add(phone);

        RealmAppInfo sms = new RealmAppInfo();
        sms.setDisplayTitle("4");
        sms.setLabel(AppLauncher.getDefaultSmsPackage(context));
        sms.setClassName("ic_taskbar_sms");
        sms.setPosition(RealmAppInfo.TYPE_SECOND);
        items.add(sms);

        return items;
    }
}
