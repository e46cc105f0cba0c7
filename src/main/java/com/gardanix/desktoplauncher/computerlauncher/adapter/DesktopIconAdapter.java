/*
 * Supplies the views for a grid of desktop-icon choices, one per LauncherItem in the list given to
 * the constructor. getView reuses a row view through a DesktopIconHolder kept in its tag. It then
 * sets the name label from the current app language, loads an icon for items whose span is 3, and
 * shows a pressed or normal check image from the item's visible flag. Tapping the row or its check
 * image flips that flag on the LauncherItem itself. The adapter keeps the caller's list by
 * reference, so the change lands in that list.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

import java.util.List;

public class DesktopIconAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor, used as is; getCount and getItemAt read it on each call,
     * so its current size decides how many rows the grid asks for.
     */
    private List<LauncherItem> items;
    /**
     * One flag shared by all rows: the last bound or tapped row sets it, and the click handler
     * writes it back into that row's item.
     */
    private boolean checked;
    private final static String TAG = DesktopIconAdapter.class.getName();
    public DesktopIconAdapter(Context context, List<LauncherItem> items) {
        this.items = items;
        this.context = context;

        // The inflater is built once from the constructor's context and reused for every new row.
        inflater = LayoutInflater.from(context);
    }
    /**
     * Indexes straight into the list, so an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public LauncherItem getItemAt(int index) {
        return this.items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DesktopIconHolder holder;
        // With no view to recycle, one is inflated and its holder is stored in the tag; a recycled
        // view brings its holder back from that tag, which skips the findViewById lookups.
        if (convertView == null) {
            View v = inflater.inflate(R.layout.item_grv_desktop_icon_first, parent, false);

            holder = DesktopIconHolder.create((RelativeLayout) v);
            v.setTag(holder);
        } else {
            holder = (DesktopIconHolder) convertView.getTag();
        }
        LauncherItem item = getItemAt(position);

        // Only span 3 triggers an icon load here; for any other span the icon view keeps what the
        // layout or an earlier binding of the recycled view put there.
        if (item.getSpan() == 3) {
            // Load the item's icon.
            try {
                // Glide loads the drawable resource id that IconResolver maps from the package
                // name; any exception is printed and binding goes on with the label.
                Glide.with(context)
                        .load(IconResolver.getIconResId(item.getPackageName()))
                        .into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // The language code selects which set of labels to use. Only the subtitles "Google",
        // "Recycle Bin", "This PC" and "User" have translations; any other subtitle is shown as
        // it is. A null language code or null subtitle throws NullPointerException, because a
        // switch on a null String does.
        switch (com.gardanix.desktoplauncher.computerlauncher.theme_utils.LocaleHelper.getLanguage(AppLauncher.getAppContext())) {
            case "in": // indonesia
                switch (item.getSubtitle()) {
                    case "Google":
                        holder.nameView.setText(context.getResources().getString(R.string.language_indo_google_first));
                        break;
                    case "Recycle Bin":
                        holder.nameView.setText(context.getResources().getString(R.string.language_indo_recycle_first));
                        break;
                    case "This PC":
                        holder.nameView.setText(context.getResources().getString(R.string.language_indo_this_pc_first));
                        break;
                    case "User":
                        holder.nameView.setText(context.getResources().getString(R.string.language_indo_user_first));
                        break;
                    default:
                        holder.nameView.setText(item.getSubtitle());
                        break;
                }

                break;
            case "hi": // hindi
                switch (item.getSubtitle()) {
                    case "Google":
                        holder.nameView.setText(context.getResources().getString(R.string.language_hindi_google_first));
                        break;
                    case "Recycle Bin":
                        holder.nameView.setText(context.getResources().getString(R.string.language_hindi_recycle_first));
                        break;
                    case "This PC":
                        holder.nameView.setText(context.getResources().getString(R.string.language_hindi_this_pc_first));
                        break;
                    case "User":
                        holder.nameView.setText(context.getResources().getString(R.string.language_hindi_user_first));
                        break;
                    default:
                        holder.nameView.setText(item.getSubtitle());
                        break;
                }

                break;
            case "vi": // vietnam
                switch (item.getSubtitle()) {
                    case "Google":
                        holder.nameView.setText(context.getResources().getString(R.string.language_vietnam_google_first));
                        break;
                    case "Recycle Bin":
                        holder.nameView.setText(context.getResources().getString(R.string.language_vietnam_recycle_first));
                        break;
                    case "This PC":
                        holder.nameView.setText(context.getResources().getString(R.string.language_vietnam_this_pc_first));
                        break;
                    case "User":
                        holder.nameView.setText(context.getResources().getString(R.string.language_vietnam_user_first));
                        break;
                    default:
                        holder.nameView.setText(item.getSubtitle());
                        break;
                }
                break;
            default:
                switch (item.getSubtitle()) {
                    case "Google":
                        // The fallback reads its strings through the application context's
                        // resources, while the three language cases use the adapter's own context.
                        holder.nameView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_google_first));
                        break;
                    case "Recycle Bin":
                        holder.nameView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_recycle_bin_first));
                        break;
                    case "This PC":
                        holder.nameView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_this_pc_first));
                        break;
                    case "User":
                        holder.nameView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_user_first));
                        break;
                    default:
                        holder.nameView.setText(item.getSubtitle());
                        break;
                }
        }
        // The check image mirrors the item's current flag on every bind, so a recycled view never
        // keeps the previous item's check state; for example an item whose isVisible() is true
        // shows ic_check_press.
        if (item.isVisible()) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_press));
            checked = true;
        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_normal));
            checked = false;
        }
        // Both listeners below are replaced on each bind, so on a recycled view they act on the
        // item now at this position, not the one it showed before.
        final DesktopIconHolder boundHolder = holder;

        // A tap flips the item's visible flag and swaps the check image to match.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the item's flag at tap time: a visible item
                // becomes hidden and gets ic_check_normal, a hidden one becomes visible and gets
                // ic_check_press.
                if(!item.isVisible()){
                    boundHolder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_press));
                    checked=true;
                }else
                {
                    boundHolder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_normal));
                    checked=false;
                }
                // Writing the flag back to the item is what makes the next bind, and anyone
                // reading the list, see the change.
                item.setVisible(checked);

            }
        });


        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to the root layout's click makes a tap on the check image toggle
                // exactly as a tap on the row does.
                boundHolder.rootLayout.performClick();
            }
        });


        // For a recycled row this is convertView itself, since the holder came from its tag.
        return holder.itemView;
    }

    /**
     * Caches the row's child views so each bind after the first only sets values on them.
     */
    private static class DesktopIconHolder {
        private final RelativeLayout itemView;
        private final RelativeLayout rootLayout;
        private final AppCompatImageView icon;
        private final AppCompatTextView nameView;
        private final ImageView checkIcon;

        private DesktopIconHolder(RelativeLayout itemView, RelativeLayout rootLayout, AppCompatImageView icon, AppCompatTextView nameView, ImageView checkIcon) {
            this.itemView = itemView;
            this.rootLayout = rootLayout;
            this.icon = icon;
            this.nameView = nameView;
            this.checkIcon = checkIcon;
        }

        public static DesktopIconHolder create(RelativeLayout itemView) {
            RelativeLayout rootLayout = itemView.findViewById(R.id.rll_item_grv_desktop__root);
            AppCompatImageView icon = itemView.findViewById(R.id.imv_item_grv_desktop__icon);
            // The name view is found as a TextViewRbLights and passed where an AppCompatTextView
            // is expected, so that class must extend AppCompatTextView for this to compile.
            TextViewRbLights nameView = itemView.findViewById(R.id.txv_item_grv_desktop__name);
            ImageView checkIcon = itemView.findViewById(R.id.imv_item_grv_desktop__check);
            return new DesktopIconHolder(itemView, rootLayout, icon, nameView, checkIcon);
        }
    }
}
