/*
 * Backs a folder's grid with a list of AppItem entries, building one cell per item. getView reuses
 * recycled cells through ViewHolder, which looks up the icon and label views once per inflated
 * cell. getView then picks the icon source from each item's span and package name. removeItem
 * changes the shared list, refreshes the grid, and then deletes the item from ItemRepository.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so removeItem also changes the caller's
     * list.
     */
    private List<AppItem> items;
    private Context context;
    private LayoutInflater inflater;

    public FolderAdapter(Context context, List<AppItem> appItems) {
        this.items = appItems;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AppItem getAppItem(int position) {
        return items.get(position);
    }

    /**
     * List.remove drops the first element equal to the item. If none matches, the list stays the
     * same, but the repository removal still runs.
     */
    public void removeItem(AppItem item) {

        this.items.remove(item);
        notifyDataSetChanged();
        ItemRepository.getInstance(this.context).removeItem(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppItem(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params and leaves
            // attaching to the grid. The layout root must be a RelativeLayout for the cast below.
            convertView = inflater.inflate(R.layout.item_grv_folder_first, parent, false);
            holder = ViewHolder.create((RelativeLayout) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppItem appItem = getAppItem(position);
        // Items of type 1 or 4 load their icon from a URL, an installed package or a drawable name
        if(appItem.getSpan()==1 || appItem.getSpan()==4) {
            RequestBuilder<Drawable> requestBuilder;
                // Checking for "http" first sends any package name containing that text to Glide
                // as a string, even if the text appears in the middle.
                if (appItem.getPackageName().contains("http")) {
                    requestBuilder = Glide.with(this.context).load(appItem.getPackageName());
                    requestBuilder.into(holder.icon);
                } else if (appItem.getPackageName().equals("package_name")) {
                    try {
                        if (this.context.getPackageManager().getApplicationInfo(appItem.getIconName(), 0).icon != 0) {
                            Drawable appIcon = context.getPackageManager().getApplicationIcon(appItem.getIconName());
                            holder.icon.setImageDrawable(appIcon);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other package name is treated as a key, which IconResolver maps to a
                    // drawable resource id that Glide loads.
                    requestBuilder = Glide.with(this.context).load(Integer.valueOf(IconResolver.getIconResId(appItem.getPackageName())));
                    requestBuilder.into(holder.icon);
                }

        }
        else {
            // For other spans, the item's index is used directly as a drawable resource id.
            holder.icon.setImageResource(appItem.getIndex());
        }
        // When the subtitle is empty, the label keeps its current text, either from the layout or
        // from the recycled cell.
        if (!appItem.getSubtitle().equals("")) {
            holder.name.setText(appItem.getSubtitle());
        }

        return holder.root;
    }

    /**
     * Caches the child views found when a cell is first inflated, so recycled cells skip
     * findViewById.
     */
    private static class ViewHolder {

        public final RelativeLayout root;
        final LinearLayout itemRoot;
        final AppCompatImageView icon;
        final AppCompatTextView name;

        private ViewHolder(RelativeLayout root, LinearLayout itemRoot, AppCompatImageView icon, AppCompatTextView name) {
            this.root = root;
            this.itemRoot = itemRoot;
            this.icon = icon;
            this.name = name;
        }

        public static ViewHolder create(RelativeLayout root) {
            LinearLayout itemRoot = root.findViewById(R.id.rll_item_grv_folderl__root);
            AppCompatImageView icon = root.findViewById(R.id.imv_item_grv_folderl__icon);
            AppCompatTextView name = root.findViewById(R.id.txv_item_grv_folderl__name);
            return new ViewHolder(root, itemRoot, icon, name);
        }

    }

}
