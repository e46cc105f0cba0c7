/*
 * Applies launcher themes and passes them to a static, process-wide list of ItemsLoader listeners.
 * applyTheme first saves the theme's data as the default through AppPreferences, then calls load
 * on each listener in the order they were added. notifyThemeChanged only asks the listeners to
 * refresh and passes no theme. addListener skips a listener already in the list, judged by equals.
 */
package com.gardanix.desktoplauncher.computerlauncher.managers;

import android.content.Context;

import com.gardanix.desktoplauncher.computerlauncher.listeners.ItemsLoader;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import java.util.ArrayList;

public class ThemeManager
{
    private static ArrayList<ItemsLoader> listeners = new ArrayList<ItemsLoader>();

    /**
     * Builds the built-in theme in memory: each image field holds a .png file name and the text
     * colour is white as a hex string; nothing is saved until applyTheme is called.
     */
    public static LauncherEntry createDefaultTheme()
    {
        LauncherEntry theme = new LauncherEntry();
        theme.setId("01");
        theme.setType(0);
        theme.setName("Default windows 10");
        theme.setDescription("Default Theme for Computer launcher");
        theme.setDesktopBackground("ic_background_desktop.png");
        theme.setBackground("ic_background.png");
        theme.setUserIcon("ic_user.png");
        theme.setThisPcIcon("ic_this_pc.png");
        theme.setGoogleIcon("ic_google.png");
        theme.setRecycleIcon("ic_recycle.png");
        theme.setFolderIcon("ic_folder.png");
        theme.setStartIcon("ic_start.png");
        theme.setStartPressedIcon("ic_start_press.png");
        theme.setCortanaIcon("ic_cortana.png");
        theme.setChromeIcon("ic_chrome.png");
        theme.setCallIcon("ic_call.png");
        theme.setMessageIcon("ic_message.png");
        theme.setContactIcon("ic_contact.png");
        theme.setNotificationIcon("ic_noti.png");
        theme.setTextColor("#ffffff");
        return theme;
    }

    public static void applyTheme(Context context, LauncherEntry theme)
    {
        AppPreferences.setThemeDefault(context, theme.getThemeData());
        for (ItemsLoader listener: listeners)
            listener.load(context, theme);
    }

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public static void removeListener(ItemsLoader listener)
    {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public static void notifyThemeChanged()
    {
        for (ItemsLoader listener: listeners)
            listener.refresh();
    }

    public static void addListener(ItemsLoader listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void clearListeners()
    { listeners.clear(); }

}
