/*
 * Shows ad-app entries in a RecyclerView and opens one on tap. onCreateViewHolder inflates a row
 * and stores the parent's context. onBindViewHolder writes each entry's title. The holder's click
 * listener turns the tapped entry into a RealmAppInfo and passes it to AppLauncher.launchEntry
 * with that stored context. Every list access indexes the same private list, which keeps its size
 * for the adapter's whole life.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.animation.ViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists ad-app entries and launches the tapped one. The list is copied at construction, so later
 * changes to the caller's list are not seen.
 */
public class CortanaMoreAppsAdapter extends RecyclerView.Adapter<CortanaMoreAppsAdapter.MoreAppViewHolder> {
    public static final String TAG = CortanaMoreAppsAdapter.class.getName();
    private Context context;
    /**
     * Never replaced or edited after the constructor, so getItemCount, bindItem and the click
     * handler always agree on its size.
     */
    private List<AdHelper.AdAppInfo> apps = new ArrayList<>();

    public CortanaMoreAppsAdapter(Context context, List<AdHelper.AdAppInfo> apps) {
        this.context = context;
        this.apps.clear();
        // A null list makes addAll throw NullPointerException. The clear has nothing to remove on
        // this new list.
        this.apps.addAll(apps);
    }





    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor context with the RecyclerView's own context, which later
        // launches use.
        this.context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself. The layout must hold
        // txv_partial_cortana_choose_more_app for the holder.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_more_app_cortana_first, parent, false);
        return new MoreAppViewHolder(view);
    }

    /**
     * Only re-notifies. The copied list is never reloaded, so this redraws the same entries.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A null title leaves whatever text the recycled view showed before.
     */
    private void bindItem(MoreAppViewHolder holder, final int position) {
        // The position is below getItemCount, because the list never changes after construction.
        final AdHelper.AdAppInfo data = this.apps.get(position);
        if (data.getTitle() != null) {
            holder.titleView.setText(data.getTitle());
        }

    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

/**
 * A non-static inner class, so the click listener can read the adapter's apps and context fields
 * directly.
 */
class MoreAppViewHolder extends RecyclerView.ViewHolder {
        private TextViewRbLights titleView;

        MoreAppViewHolder(View itemView) {
            super(itemView);
            // Every new holder fades its view in when created, not on each bind. The listener has
            // no effect.
            ViewAnimations.fadeIn(itemView, 2000, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }, 100, 0.0f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the index matches the current layout rather than the
                    // bind-time position.
                    int position = MoreAppViewHolder.this.getLayoutPosition();
                    // A fresh object is built from the entry's fields on every tap. Nothing in
                    // this adapter keeps it after the launch call.
                    RealmAppInfo realmAppInfo = new RealmAppInfo();
                    // Name becomes the display title, and the title becomes the icon path.
                    realmAppInfo.setDisplayTitle(CortanaMoreAppsAdapter.this.apps.get(position).getName());
                    realmAppInfo.setIconPath(CortanaMoreAppsAdapter.this.apps.get(position).getTitle());
                    realmAppInfo.setAppId(CortanaMoreAppsAdapter.this.apps.get(position).getAppId());
                    realmAppInfo.setLabel(CortanaMoreAppsAdapter.this.apps.get(position).getLabel());
                    realmAppInfo.setPackageId(CortanaMoreAppsAdapter.this.apps.get(position).getPackageId());
                    // Called after the label is set above, so the stored label ends up as
                    // getAltLabel().
                    realmAppInfo.setLabel(CortanaMoreAppsAdapter.this.apps.get(position).getAltLabel());
                    // Holders created in onCreateViewHolder launch with the context stored there,
                    // which is the RecyclerView's context.
                    AppLauncher.launchEntry(CortanaMoreAppsAdapter.this.context, realmAppInfo);
                }
            });
            // If the id is missing, titleView stays null, and bindItem then fails for any entry
            // with a non-null title.
            titleView = itemView.findViewById(R.id.txv_partial_cortana_choose_more_app);
        }
    }
}
