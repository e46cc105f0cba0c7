// Stand-in for sticky-headers-recyclerview's StickyRecyclerHeadersAdapter: a(int) is getHeaderId,
// a(ViewGroup) onCreateHeaderViewHolder, a(VH,int) onBindHeaderViewHolder.
package com.f.a;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface c_2<VH extends RecyclerView.ViewHolder> {
    long a(int position);

    VH a(ViewGroup parent);

    void a(VH holder, int position);

    int getItemCount();
}
