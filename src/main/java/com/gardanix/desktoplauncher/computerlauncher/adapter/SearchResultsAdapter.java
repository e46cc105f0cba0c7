/*
 * Shows search results as a vertical list of rows, one per KeyValue pair, with the pair's first
 * value as the row title. Only row 0 shows the secondary text view; every other row hides it. A
 * tap reaches the registered ItemClickListener only when MainActivities reports an internet
 * connection; otherwise a toast built from a string resource appears instead. createHolder swaps
 * the stored context for the parent view's context, and the toast later reads its string through
 * that context.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter {
    private ItemClickListener itemClickListener;
    /**
     * Kept by reference, so replaceItems clears and refills the caller's own list; a null list
     * counts as empty in getItemCount and bindHolder.
     */
    private ArrayList<KeyValue> items;
    /**
     * Replaced by the parent's context on each createHolder call; the offline toast uses it.
     */
    private Context context;

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {
        private TextViewRbBolds titleText;
        private TextViewRbLights tempText;

        SearchResultHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked at tap time, so a row bound while online still shows
                    // the toast if the connection has since dropped.
                    if (MainActivities.getInstance().isInternetConnected()) {
                        // getAdapterPosition gives the row's index in the current data at the
                        // moment of the tap.
                        SearchResultsAdapter.this.itemClickListener.onItemClick(view, SearchResultHolder.this.getAdapterPosition());
                    } else {
                        ToastHelper.showToast(SearchResultsAdapter.this.context, SearchResultsAdapter.this.context.getResources().getString(R.string.connect_internet_fail_first));
                    }
                }
            });
            this.titleText = view.findViewById(R.id.txv_item_search_cortana__result);
            this.tempText = view.findViewById(R.id.txv_item_search_cortana__result_temp);
        }
    }

    public SearchResultsAdapter(ArrayList<KeyValue> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public SearchResultHolder createHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // The false argument inflates the row without attaching it to the parent, since
        // RecyclerView adds rows itself.
        return new SearchResultHolder(LayoutInflater.from(this.context).inflate(R.layout.item_layout_search_cortana_first, parent, false));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fills a row's title from the pair at position and sets the secondary text's visibility.
     */
    public void bindHolder(SearchResultHolder holder, int position) {
        // Starting from GONE on every bind resets recycled holders: a holder shown at position 0
        // with VISIBLE, then rebound to position 3, goes back to GONE.
        int visibility = View.GONE;
        // With a null or empty list the holder is left untouched.
        if (this.items != null && this.items.size() > 0) {
            KeyValue keyValue = this.items.get(position);
            holder.titleText.setText(keyValue.getFirst());
            // Only the first result shows the secondary text
            if (position == 0) {
                visibility = View.VISIBLE;
            }
            holder.tempText.setVisibility(visibility);
        }
    }

    public void replaceItems(ArrayList<KeyValue> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh redraws every visible row, because no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so RecyclerView never asks to bind one.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to SearchResultHolder holds.
        bindHolder((SearchResultHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
