/*
 * Shows recent app entries as icons in inflated grid items, through a BaseAdapter. getView reuses
 * recycled views through a holder kept in each view's tag. It picks the icon source from the
 * entry's icon path: a web address, the installed app's own icon, or a bundled resource resolved
 * by IconResolver. refreshRecentApps does not change this adapter's list; it asks the main
 * activity to reload its recent apps and entries.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

import java.util.List;

public class RecentAppsAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the adapter shows whatever the caller later puts in this
     * list.
     */
    private List<RealmEntry> items;
    private Context context;
    private LayoutInflater inflater;

    public RecentAppsAdapter(Context context, List<RealmEntry> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    public RealmEntry getEntry(int position){
        return this.items.get(position);
    }

    /**
     * The context parameter is unused. packageName is passed to reloadRecentEntries, and any
     * exception from either reload is printed and ignored.
     */
    public void refreshRecentApps(Context context, String packageName) {

        try {
            MainActivities.getInstance().reloadRecentApps();
            MainActivities.getInstance().reloadRecentEntries(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentAppViewHolder holder;
        // A new view gets a holder stored in its tag. A recycled view reuses that holder instead
        // of looking up the icon view again.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_grv_recent_taskbar_first, parent, false);
            holder = RecentAppViewHolder.create((RelativeLayout)convertView);
            convertView.setTag(holder);
        }else{
            holder = (RecentAppViewHolder) convertView.getTag();
        }

        try {
            RealmEntry item = this.items.get(position);
            if(item != null && item.getIconPath() != null) {
                // Any path containing "http" is loaded by Glide as a URL.
                if (item.getIconPath().contains("http")) {
                    Glide.with(this.context).load(item.getIconPath()).thumbnail(0.5f).into(holder.iconView);
                } else if(item.getIconPath().equals("package_name")){
                    try {
                        if(item.getClassName() != null && !item.getClassName().equals("")) {
                            // Loads the icon drawable first. When the app has a non-zero icon id,
                            // the resource-URI load below targets the same view and Glide replaces
                            // this request with it.
                            Drawable icon = context.getPackageManager().getApplicationIcon(item.getClassName());
                            try {
                                Glide.with(this.context).load(icon).thumbnail(0.5f).into(holder.iconView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(item.getClassName() != null && !item.getClassName().equals("")) {
                            try {
                                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(item.getClassName(), 0);
                                if(ai.icon != 0) {
                                    Uri iconUri = null;
                                    if(item.getClassName() != null && !item.getClassName().equals("")) {
                                        iconUri = Uri.parse("android.resource://" + item.getClassName() + "/" + ai.icon);
                                    }
                                    Glide.with(this.context).load(iconUri).thumbnail(0.5f).into(holder.iconView);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // getApplicationIcon throws NameNotFoundException for a package that is
                        // not installed. A recycled view then keeps its previous image.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Any other path is a name passed to IconResolver, and Glide loads the
                        // resulting resource id.
                        Glide.with(this.context).load(Integer.valueOf(IconResolver.getIconResId(item.getIconPath()))).thumbnail(0.5f).into(holder.iconView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // root is the same view as convertView, whether it was just inflated or recycled.
        return holder.root;
    }
    private static class RecentAppViewHolder {
        public final RelativeLayout root;
        final AppCompatImageView iconView;
        private RecentAppViewHolder(RelativeLayout root, AppCompatImageView iconView){
            this.root = root;
            this.iconView = iconView;
        }
        public static RecentAppViewHolder create(RelativeLayout root){
            AppCompatImageView iconView = root.findViewById(R.id.imv_item_grv_recent__icon);
            return new RecentAppViewHolder(root, iconView);
        }
    }
}
