/*
 * Shows a copied list of RealmAppInfo entries as taskbar "more apps" items in a RecyclerView. Each
 * row is inflated from one layout and held by ItemViewHolder. Only entries whose class name
 * contains "http" are filled in when bound: the class name is loaded as an image URL with Glide,
 * and the icon path is shown as the title. A click opens the entry's title in a browser for those
 * web entries, and otherwise launches the label as a package. A long press shows an
 * AppShortcutPopup, and setItems swaps in a new list and rebinds every row.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.AppShortcutPopup;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter{
    public static final String TAG = MoreAppsAdapter.class.getName();
    private Context context;
    /**
     * The adapter owns this list; the constructor and setItems clear it and refill it with the
     * caller's elements, so later edits to the caller's list only show after setItems.
     */
    private List<RealmAppInfo> items = new ArrayList<>();
    public MoreAppsAdapter(Context context, List<RealmAppInfo> items){
        this.context = context;
        this.items.clear();
        this.items.addAll(items);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, so Glide loads, preferences and
        // click handlers all use the context of the view hierarchy.
        context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.item_more_app_start_taskbar_first, parent,false);

        return new ItemViewHolder(v);
    }


    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        final RealmAppInfo entry = items.get(position);
        // A class name containing "http" marks a web entry whose class name is an image URL;
        // entries without it get nothing set here, so their views keep whatever they already show.
        if(entry.getClassName() != null && entry.getClassName().contains("http"))
        {
            Glide.with(context)
                    .load(entry.getClassName())
                    .into(holder.icon);
            holder.title.setVisibility(View.VISIBLE);
            // When getIconPath is null the title is made visible but keeps its previous text.
            if(entry.getIconPath() != null)
                holder.title.setText(entry.getIconPath());
            // Color.parseColor throws IllegalArgumentException if the preference string is not a
            // colour it can parse.
            holder.background.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
        }


    }


    /**
     * Replaces the contents of the owned list rather than the list itself, then redraws every row
     * because notifyDataSetChanged gives no per-item changes.
     */
    public void setItems(List<RealmAppInfo> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inner class, so its listeners read the adapter's items and context at click time rather than
     * values captured at bind time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout background;
        private ImageView icon;
        private TextView title;
       ItemViewHolder(final View v) {
            super(v);

           v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it indexes the list as it is now,
                    // including after setItems.
                    int position = ItemViewHolder.this.getLayoutPosition();
                    // Entries with no label are ignored on click, because the label is the package
                    // name passed to AppLauncher.
                    if (items.get(position) != null && items.get(position).getLabel() != null) {
                        // web entries open their link (kept in the title), the rest are launched as apps
                        if (items.get(position).getClassName() != null
                                && items.get(position).getClassName().contains("http")) {
                            BrowserLauncher.openUrl(context, items.get(position).getTitle());
                        }
                        else
                            AppLauncher.launchPackage(context, items.get(position).getLabel());
                    }

                }
            });
           v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = ItemViewHolder.this.getLayoutPosition();
                    // The popup is anchored to the pressed row, centred vertically and placed to
                    // its left, and receives the whole entry.
                    new AppShortcutPopup(view.getContext(), items.get(position)).showOnAnchor(view, VerticalPosition.CENTER, HorizontalPosition.LEFT, 5, 0, true);
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return  true;
                }
            });
           background = v.findViewById(R.id.rll_item_more_app_background);
            icon = v.findViewById(R.id.iv_item_more_app_taskbar);
            title = v.findViewById(R.id.txv_item_more_app_app_name);
        }
    }
}
