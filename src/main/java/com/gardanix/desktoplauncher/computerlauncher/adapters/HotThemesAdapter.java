/*
 * Shows the hot-themes list as cards, each with a cover, a name, a countdown value and a
 * download-state icon. Theme data comes from a private copy of the list passed to the constructor.
 * bindHolder loads the cover with Glide and picks the pressed or normal download drawable from
 * isDownloaded. A tap opens DetailThemeActivities with the ThemeSettingsBuilder as a Serializable
 * extra under "put_theme_hot", and a long press is consumed without further action.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.DetailThemeActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ThemeSettingsBuilder;

import java.util.ArrayList;
import java.util.List;

public class HotThemesAdapter extends RecyclerView.Adapter {
    public static final String TAG = HotThemesAdapter.class.getName();
    /**
     * Filled once by the constructor with the caller's elements, so the adapter's row count stays
     * fixed unless this list is changed directly.
     */
    private ArrayList<ThemeSettingsBuilder> themes = new ArrayList<>();
    private Context context;

    /**
     * The context given here serves until createHolder swaps it for the parent's context.
     */
    public HotThemesAdapter(Context context, List<ThemeSettingsBuilder> themes) {
        this.context = context;
        this.themes.clear();
        this.themes.addAll(themes);
    }

    public SuggestHolder createHolder(ViewGroup parent, int viewType) {
        // The parent's context is used from then on for Glide requests and for starting the detail
        // activity.
        this.context = parent.getContext();
        return new SuggestHolder(LayoutInflater.from(this.context).inflate(R.layout.item_hot_theme_fragment_first, parent, false));
    }

    /**
     * Binds every view from the theme at position; the icon is set in both branches, so a recycled
     * card shows only its current theme's download state.
     */
    public void bindHolder(SuggestHolder holder, int position) {
        ThemeSettingsBuilder themeSettingsBuilder = this.themes.get(position);
        // Glide fetches the cover from the theme's URL and sets it into the card's ImageView.
        Glide.with(this.context).load(themeSettingsBuilder.getCoverUrl()).into(holder.cover);
        holder.nameText.setText(themeSettingsBuilder.getName());
        // The countdown goes through String.valueOf, so a value of 12 appears as the text "12".
        holder.countDownText.setText(String.valueOf(themeSettingsBuilder.getCountDown()));
        if (themeSettingsBuilder.isDownloaded()) {
            // Integer.valueOf boxes the drawable id so Glide treats it as a resource to load.
            Glide.with(this.context).load(Integer.valueOf(R.drawable.ic_themes_download_press)).into(holder.downloadIcon);
        } else {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.ic_themes_download_normal)).into(holder.downloadIcon);
        }
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SuggestHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SuggestHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextViewRbLights nameText;
        private TextViewRbBolds countDownText;
        private TextViewRbLights countDownTitleText;
        private ImageView downloadIcon;

        SuggestHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, matching whatever theme the
                    // recycled card currently displays.
                    int layoutPosition = SuggestHolder.this.getLayoutPosition();
                    ThemeSettingsBuilder themeSettingsBuilder = HotThemesAdapter.this.themes.get(layoutPosition);
                    // The activity is started only when both the context and the theme are
                    // non-null.
                    if (HotThemesAdapter.this.context != null && themeSettingsBuilder != null) {
                        Intent intent = new Intent(HotThemesAdapter.this.context, DetailThemeActivities.class);
                        Bundle bundle = new Bundle();
                        // putSerializable requires ThemeSettingsBuilder to be Serializable; the
                        // all-themes list passes its type under "put_theme_all" instead.
                        bundle.putSerializable("put_theme_hot", themeSettingsBuilder);
                        intent.putExtras(bundle);
                        HotThemesAdapter.this.context.startActivity(intent);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true marks the long press as handled, which keeps the tap listener
                    // from running on release.
                    SuggestHolder.this.getLayoutPosition();
                    return true;
                }
            });
            // Views are looked up after the listeners are attached, once per holder.
            bindViews(view);
        }

        /**
         * Looks up the hot-theme row views once, when the holder is built.
         */
        private void bindViews(View view) {
            this.cover = view.findViewById(R.id.imv_item_hot_themes_cover);
            this.nameText = view.findViewById(R.id.txv_item_hot_themes_name);
            this.countDownText = view.findViewById(R.id.txv_item_hot_themes_count_down);
            this.countDownTitleText = view.findViewById(R.id.txv_item_hot_themes_count_down_title);
            this.downloadIcon = view.findViewById(R.id.imv_item_hot_themes_download);
        }
    }
}
