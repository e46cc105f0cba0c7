/*
 * Launcher entry for one app, built from AppInfo or from a stored RealmItem, and carrying a
 * drawable icon on top of the grid fields of LauncherItem.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

import android.graphics.drawable.Drawable;

import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;

import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_AppItemRealmProxyInterface;

public class AppItem extends LauncherItem implements com_gardanix_desktoplauncher_computerlauncher_my_model_AppItemRealmProxyInterface {
    private String iconName;
    private Drawable icon;


    public AppItem() {
    }

    /**
     * packageName receives the icon URI, or the literal "package_name" when there is none, and
     * span takes the app's sort order.
     */
    public AppItem(AppInfo info) {

        // An empty or null label falls back to the package name; for example, a label of "" gives
        // the package name as the title.
        this.title = (info.getLabel() != null) && !info.getLabel().equals("") ? info.getLabel() : info.getPackageName();

        if (info.getPackageName() != null)
            this.iconName = info.getPackageName();

        this.span = info.getSortOrder();


        this.packageName = info.getIconUri() == null ? "package_name" : info.getIconUri();
        this.subtitle = info.getLabel();

        this.createdTime = System.currentTimeMillis();

    }

    /**
     * Fields are mapped across from RealmItem: title from uuid, column from type, row from color,
     * packageName from the icon path, and iconPath from the package name.
     */
    public AppItem(RealmItem rm) {

        this.title = rm.getUuid();

        this.iconName = rm.getClassName();

        this.span = rm.getPosition();

        this.index = resolveIconId(rm.getIconPath());
        this.packageName = rm.getIconPath();
        this.column = rm.getType();
        this.row = rm.getColor();
        this.subtitle = rm.getTitle();
        this.iconPath = rm.getPackageName();
        this.createdTime = System.currentTimeMillis();
        // visible takes isHidden's value directly, with no negation.
        this.visible = rm.isHidden();
    }

    // Looks up a drawable resource id by its name
    private int resolveIconId(String identifier) {
        return AppLauncher.getAppContext().getResources().getIdentifier(identifier,
                "drawable", AppLauncher.getAppContext().getPackageName());
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        // Prints both the row-major flat position and the column-major sort order.
        return title + " " + subtitle + "  " + getFlatPosition() + " " + getSortOrder();
    }


}
