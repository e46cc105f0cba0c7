/*
 * Shows suggested themes as cards, each with a cover, a name, a countdown value and a
 * download-state icon, drawn from a private copy of the constructor's list. Unlike the other theme
 * lists, a tap does not start an activity itself: it passes the tapped IconSettingsBuilder to an
 * OnThemeClickListener. setOnThemeClickListener must therefore be called before any card can be
 * tapped. A long press is consumed and does nothing further.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.IconSettingsBuilder;

import java.util.ArrayList;
import java.util.List;

public class SuggestThemesAdapter extends RecyclerView.Adapter {
    public static final String TAG = SuggestThemesAdapter.class.getName();
    /**
     * Called directly from each card's tap handler, with no null check.
     */
    private OnThemeClickListener listener;
    /**
     * Holds the constructor's elements copied in, so changes to the caller's list afterward are
     * not seen.
     */
    private ArrayList<IconSettingsBuilder> themes = new ArrayList<>();
    private Context context;

    /**
     * Receives the theme object itself rather than a position, so the receiver never indexes the
     * list.
     */
    public interface OnThemeClickListener {
        void onThemeClick(IconSettingsBuilder theme);
    }

    public SuggestThemesAdapter(Context context, List<IconSettingsBuilder> themes) {
        this.context = context;
        this.themes.clear();
        this.themes.addAll(themes);
    }

    public SuggestHolder createHolder(ViewGroup parent, int viewType) {
        // From here on the parent's context is the one Glide uses for every row.
        this.context = parent.getContext();
        return new SuggestHolder(LayoutInflater.from(this.context).inflate(R.layout.item_detail_theme_suggest_first, parent, false));
    }

    /**
     * Sets the cover, name, countdown and icon from the theme at position; both icon branches
     * write a drawable, so a recycled card drops any earlier download state.
     */
    public void bindHolder(SuggestHolder holder, int position) {
        IconSettingsBuilder iconSettingsBuilder = this.themes.get(position);
        Glide.with(this.context).load(iconSettingsBuilder.getCoverUrl()).into(holder.cover);
        holder.nameText.setText(iconSettingsBuilder.getName());
        // String.valueOf renders the countdown as decimal text, for example 3 as "3".
        holder.countDownText.setText(String.valueOf(iconSettingsBuilder.getCountDown()));
        if (iconSettingsBuilder.isDownloaded()) {
            // The drawable id is boxed with Integer.valueOf so Glide loads it as a resource.
            Glide.with(this.context).load(Integer.valueOf(R.drawable.ic_themes_download_press)).into(holder.downloadIcon);
        } else {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.ic_themes_download_normal)).into(holder.downloadIcon);
        }
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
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
                    // getLayoutPosition at tap time selects the theme the card currently shows,
                    // which is then handed to the listener.
                    SuggestThemesAdapter.this.listener.onThemeClick(SuggestThemesAdapter.this.themes.get(SuggestHolder.this.getLayoutPosition()));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the finger lifts.
                    SuggestHolder.this.getLayoutPosition();
                    return true;
                }
            });
            bindViews(view);
        }

        /**
         * Looks up the card's views once per holder so that bindHolder only writes to cached
         * fields.
         */
        private void bindViews(View view) {
            this.cover = view.findViewById(R.id.imv_item_theme_suggest_cover);
            this.nameText = view.findViewById(R.id.txv_item_theme_suggest_name);
            this.countDownText = view.findViewById(R.id.txv_item_theme_suggest_count_down);
            this.countDownTitleText = view.findViewById(R.id.txv_item_theme_suggest_count_down_title);
            this.downloadIcon = view.findViewById(R.id.imv_item_theme_suggest_download);
        }
    }
}
