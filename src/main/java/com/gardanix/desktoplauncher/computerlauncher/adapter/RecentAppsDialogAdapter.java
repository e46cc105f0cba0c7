/*
 * Backs the recent-apps dialog's grid with a private list of RealmEntry rows. getView inflates or
 * reuses a row and picks the icon from the entry's iconPath. It then queries every launcher
 * activity to find the label for the entry's package, and wires a tap that launches the package
 * and dismisses RecentAppsDialog. removeEntry and reloadEntries edit the list and call
 * notifyDataSetChanged so the grid redraws. Errors anywhere are printed rather than thrown, so a
 * failing row is still returned partly bound.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RecentAppsDialog;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for the recent-apps grid. Each entry's getClassName() holds a package name. A row
 * shows that package's icon and launcher label, and tapping it opens the package.
 */
public class RecentAppsDialogAdapter extends BaseAdapter {
    /**
     * Package-private, and reassigned from the context on every bind that has a context, so it
     * holds the last manager fetched.
     */
    PackageManager packageManager;

    /**
     * Used for icon loads, package-manager queries, the repository lookup and the launch on tap.
     */
    private Context context;
    private List<RealmEntry> entries;
    /**
     * Created once from the constructor context and reused for every new row.
     */
    private LayoutInflater inflater;

    /**
     * The entries are copied, so later changes to the caller's list do not reach the adapter. Only
     * removeEntry and reloadEntries change the copy.
     */
    public RecentAppsDialogAdapter(Context context, List<RealmEntry> entries) {
        this.context = context;
        this.entries = new ArrayList<>();
        this.entries.addAll(entries);
        this.inflater = LayoutInflater.from(context);
    }

    public RealmEntry getEntry(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return this.entries.get(position);
    }

    /**
     * Null entries and entries without a package name are ignored. List.remove matches by equals
     * and removes only the first match.
     */
    public void removeEntry(RealmEntry entry) {
        try {
            if (!(entry == null || entry.getClassName() == null)) {
                try {
                    this.entries.remove(entry);
                    // Notifies even when no element matched, which just redraws the same rows.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every entry with the repository's history. If the query throws after clear(), the
     * error is only printed and the grid keeps an empty list.
     */
    public void reloadEntries(String packageName) {
        try {
            this.entries.clear();
            // The grid shows entries in the order queryHistory returns them.
            this.entries.addAll(ItemRepository.getInstance(this.context).queryHistory());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same RealmEntry as getEntry, so it has the same bounds rule.
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal the same id names a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentAppHolder holder;
        // Recycled rows reuse the holder kept in the view tag. New rows are inflated from a layout
        // whose root must be a RelativeLayout, because the holder casts it.
        if (convertView == null) {
            View row = this.inflater.inflate(R.layout.item_grv_folder_first, parent, false);
            holder = RecentAppHolder.create((RelativeLayout) row);
            row.setTag(holder);
        } else {
            // Relies on every row this adapter made carrying a RecentAppHolder tag.
            holder = (RecentAppHolder) convertView.getTag();
        }
        try {
            final RealmEntry entry = this.entries.get(position);
            if (entry != null) {
                try {
                    // Stays null when context is null, which sends the row to the icon-only return
                    // below.
                    List<ResolveInfo> list = null;
                    // The icon source depends on iconPath. Anything containing "http" is loaded as
                    // a URL. The literal "package_name" means the installed app's own icon. Any
                    // other value is mapped to a drawable by IconResolver.
                    if (entry.getIconPath().contains("http")) {
                        // A null iconPath throws on contains, and the outer handler catches it,
                        // leaving the row without new icon or label. Glide sets the icon once its
                        // load finishes.
                        Glide.with(this.context).load(entry.getIconPath()).into(holder.icon);
                    } else if (entry.getIconPath().equals("package_name")) {
                        try {
                            if (!(entry.getClassName() == null || entry.getClassName().equals(""))) {
                                // getApplicationIcon throws NameNotFoundException for a package
                                // that is not installed. The icon then keeps whatever the recycled
                                // row last showed.
                                holder.icon.setImageDrawable(this.context.getPackageManager().getApplicationIcon(entry.getClassName()));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Integer.valueOf makes Glide treat the value as a resource id rather than
                        // a path or URL.
                        Glide.with(this.context).load(Integer.valueOf(IconResolver.getIconResId(entry.getIconPath()))).into(holder.icon);
                    }
                    if (this.context != null) {
                        // Every launcher activity is queried on each bind, so label lookup costs
                        // one package-manager query per row.
                        this.packageManager = this.context.getPackageManager();
                        // ACTION_MAIN with CATEGORY_LAUNCHER matches launchable activities only,
                        // so labels come only from apps that appear in a launcher.
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        list = this.packageManager.queryIntentActivities(intent, 0);
                    }
                    // With no launcher activities, the row is returned with its icon only. It gets
                    // no label and no click handlers.
                    if (list == null || list.size() <= 0) {
                        return holder.root;
                    }
                    // Look up the launcher label for the entry's package and open the app on click
                    holder.label.setText("");
                    Iterator<ResolveInfo> it = list.iterator();
                    while (it.hasNext()) {
                        // Several launcher activities can share one package, and the first one in
                        // the query's order supplies the label.
                        ApplicationInfo applicationInfo = it.next().activityInfo.applicationInfo;
                        try {
                            // The loop stops at the first activity in the entry's package and uses
                            // that app's label. "com.android.phone" gets a fixed string until such
                            // a match is found.
                            if (!(entry == null || entry.getClassName() == null || entry.getClassName().equals(""))) {
                                if (applicationInfo.packageName.equals(entry.getClassName())) {
                                    holder.label.setText(applicationInfo.loadLabel(this.packageManager).toString());
                                    break;
                                } else if (entry.getClassName().equals("com.android.phone")) {
                                    holder.label.setText(this.context.getResources().getString(R.string.phone_recent_app_first));
                                }
                            }
                            // Each pass that reaches here sets a new listener, replacing the
                            // previous one. All of them capture the same entry.
                            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A tap launches the entry's package and then dismisses the
                                    // recent-apps dialog. Entries without a package name do
                                    // nothing.
                                    try {
                                        if (entry.getClassName() != null && !entry.getClassName().equals("")) {
                                            AppLauncher.launchPackage(context, entry.getClassName());
                                            // Dismissing comes after the launch, so an exception
                                            // from the launch is caught below and leaves the
                                            // dialog open.
                                            RecentAppsDialog.getInstance(context).dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Re-set on every pass, like the click listener.
                            holder.clickArea.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    // Returning false leaves the long press unconsumed.
                                    return false;
                                }
                            });
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after the loop whether or not a label was found.
                    return holder.root;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while binding is logged, and the row is returned as far as it got.
        return holder.root;
    }

    /**
     * Holds the row's views, looked up once at inflation so rebinding does not search the view
     * tree.
     */
    private static class RecentAppHolder {
        /**
         * getView returns this view, so the grid shows the inflated RelativeLayout itself.
         */
        public final RelativeLayout root;
        /**
         * The tappable area. Click and long-click listeners go here, not on the root.
         */
        final LinearLayout clickArea;
        final AppCompatImageView icon;
        final AppCompatTextView label;

        private RecentAppHolder(RelativeLayout root, LinearLayout clickArea, AppCompatImageView icon, AppCompatTextView label) {
            this.root = root;
            this.clickArea = clickArea;
            this.icon = icon;
            this.label = label;
        }

        public static RecentAppHolder create(RelativeLayout root) {
            // The row must contain all three ids. A missing id leaves its field null.
            return new RecentAppHolder(root, root.findViewById(R.id.rll_item_grv_folderl__root), root.findViewById(R.id.imv_item_grv_folderl__icon), root.findViewById(R.id.txv_item_grv_folderl__name));
        }
    }
}
