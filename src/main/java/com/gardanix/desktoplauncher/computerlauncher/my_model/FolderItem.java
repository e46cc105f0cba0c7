/*
 * Represents a launcher folder that holds AppItems in its own list. Both constructors fix the icon
 * to the ic_folder drawable name and resource id. The RealmItem constructor maps fields across the
 * same way as AppItem.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmItem;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends LauncherItem {

    private List<AppItem> items = new ArrayList<>();

    public FolderItem()
    {
        this.setPackageName("ic_folder");
        this.setIndex(R.drawable.ic_folder);
    }
    public FolderItem(RealmItem rmItem)
    {
        this.title = rmItem.getUuid();
        this.span = rmItem.getPosition();
        this.setPackageName("ic_folder");
        this.setIndex(R.drawable.ic_folder);
        this.column = rmItem.getType();
        this.row = rmItem.getColor();
        this.subtitle = rmItem.getTitle();
        this.iconPath = rmItem.getPackageName();
    }

    /**
     * Returns the live list, so changes made by callers change the folder's contents.
     */
    public List<AppItem> getItems() {
        return items;
    }

    public void addItem(AppItem item)
    {
      items.add(item);
    }

    /**
     * Converts each RealmItem through AppItem(RealmItem) and appends it in list order. Existing
     * items are kept, and duplicates are not filtered.
     */
    public void addItems(List<RealmItem> rmItems)
    {
        for (RealmItem rm : rmItems)
        {
            AppItem item = new AppItem(rm);
            items.add(item);
        }
    }

}
