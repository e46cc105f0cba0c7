/*
 * Shows theme entries as rows with a cover image, name, description and an apply button, and
 * reports apply taps to an OnThemeApplyListener. The entries live in a list owned by the adapter.
 * The constructor fills it with a copy of the given list, and updateData refills it with a default
 * theme followed by the new entries. Each bind labels the button as applied or not by comparing
 * the entry id with the default theme id read from AppPreferences. A tap calls the listener and
 * then rebinds every row, so every label is recomputed.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MyThemesAdapter extends RecyclerView.Adapter<MyThemesAdapter.ThemeViewHolder> {
    public static final String TAG = MyThemesAdapter.class.getName();

    private OnThemeApplyListener listener;
    /**
     * The adapter owns this copy of the entries, so later changes to a caller's list are not seen
     * until updateData copies again.
     */
    private ArrayList<LauncherEntry> themes = new ArrayList<>();
    private Context context;

    public MyThemesAdapter(Context context, List<LauncherEntry> themes) {
        this.context = context;
        this.themes.clear();
        this.themes.addAll(themes);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one given to the constructor, and binding then uses it
        // for Glide, resources and preferences.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_my_theme_fragment_first, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        final LauncherEntry theme = themes.get(position);
        context.getResources().getConfiguration().locale.getCountry();
        // Entries with id "01" have no cover, so a recycled row is cleared; every other entry
        // loads its cover URL into the row image.
        if (!theme.getThemeId().equals("01")) {
            Glide.with(context).load(theme.getCoverUrl()).into(holder.cover);
        } else {
            Glide.with(context).load(null).into(holder.cover);
        }
        holder.name.setText(theme.getName());
        holder.description.setText(theme.getDescription());
        // The label is recomputed on every bind, so a recycled row never keeps text set by an
        // earlier tap.
        if (AppPreferences.getThemeDefault(context).equals(theme.getThemeId())) {
            holder.applyButton.setText(context.getResources().getString(R.string.theme_applied_first));
        } else {
            holder.applyButton.setText(context.getResources().getString(R.string.theme_apply_first));
        }
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.applyButton.setText(context.getResources().getString(R.string.theme_applied_first));
                // position is the value captured when this row was bound, and it is passed to the
                // listener as is.
                listener.onApply(context, position, theme);
                // Rebinding all rows moves the applied label: every button is reset from the
                // stored default theme id, including the one just set above.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnApplyListener(OnThemeApplyListener listener) {
        this.listener = listener;
    }

    public void updateData(ArrayList<LauncherEntry> themes) {
        Log.e(TAG, "updateData: " + themes.size());
        this.themes.clear();
        // The default theme always comes first, so index 0 is the default and the given entries
        // start at index 1; an empty list still leaves one row.
        this.themes.add(ThemeManager.createDefaultTheme());
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextViewRbLights name;
        private TextViewRbBolds description;
        private Button applyButton;

        ThemeViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLayoutPosition();
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so no click is delivered for
                    // it.
                    getLayoutPosition();
                    return true;
                }
            });

            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            cover = itemView.findViewById(R.id.imv_item_my_themes_cover);
            name = itemView.findViewById(R.id.txv_item_my_themes_name);
            description = itemView.findViewById(R.id.txv_item_my_themes_des);
            applyButton = itemView.findViewById(R.id.btn_item_my_themes__apply);
        }
    }

    public interface OnThemeApplyListener {
        void onApply(Context context, int position, LauncherEntry theme);
    }
}
