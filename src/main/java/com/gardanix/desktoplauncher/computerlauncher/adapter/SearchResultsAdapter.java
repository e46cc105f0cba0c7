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

/**
 * RecyclerView adapter for search results held as KeyValue pairs. Each row's title is the pair's
 * value.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter {
    private ItemClickListener itemClickListener;
    private ArrayList<KeyValue> items;
    private Context context;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {
        private TextViewRbBolds titleText;
        private TextViewRbLights tempText;

        SearchResultHolder(View view) {
            super(view);
            // A tap reaches the listener only while MainActivities reports a connection; otherwise
            // a toast is shown. setItemClickListener must be called before any tap made while
            // connected.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivities.getInstance().isInternetConnected()) {
                        SearchResultsAdapter.this.itemClickListener.onItemClick(view, SearchResultHolder.this.getAdapterPosition());
                    } else {
                        ToastHelper.showToast(SearchResultsAdapter.this.context, SearchResultsAdapter.this.context.getResources().getString(R.string.connect_internet_fail_first));
                    }
                }
            });
            this.titleText = (TextViewRbBolds) view.findViewById(R.id.txv_item_search_cortana__result);
            this.tempText = (TextViewRbLights) view.findViewById(R.id.txv_item_search_cortana__result_temp);
        }
    }

    /**
     * The list is kept by reference, so replaceItems also clears and refills the caller's list.
     */
    public SearchResultsAdapter(ArrayList<KeyValue> arrayList, Context context2) {
        this.items = arrayList;
        this.context = context2;
    }

    public SearchResultHolder createHolder(ViewGroup viewGroup, int i) {
        // The parent's context replaces the one given to the constructor. Toasts from taps use it.
        this.context = viewGroup.getContext();
        return new SearchResultHolder(LayoutInflater.from(this.context).inflate(R.layout.item_layout_search_cortana_first, viewGroup, false));
    }

    public void setItemClickListener(ItemClickListener itemClickListener2) {
        this.itemClickListener = itemClickListener2;
    }

    public void bindHolder(SearchResultHolder searchResultHolder, int i) {
        // 8 and 0 are View.GONE and View.VISIBLE, so every row except the first hides the
        // secondary text.
        int i2 = 8;
        // A null or empty list binds nothing, and the row keeps whatever it showed before.
        if (this.items != null && this.items.size() > 0) {
            KeyValue keyValue = this.items.get(i);
            searchResultHolder.titleText.setText(keyValue.getFirst());
            TextViewRbLights textViewRbLights = searchResultHolder.tempText;
            // Only the first result shows the secondary text
            if (i == 0) {
                i2 = 0;
            }
            textViewRbLights.setVisibility(i2);
        }
    }

    public void replaceItems(ArrayList<KeyValue> arrayList) {
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((SearchResultHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
