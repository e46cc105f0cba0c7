// Stand-in for sticky-headers-recyclerview's StickyRecyclerHeadersDecoration: the adapter's header view is made
// room for and drawn above the first row of each group (rows whose header ids match); the header of the group at
// the top of the shown rows stays pinned there. A row whose header id is negative has no header.
// invalidateHeaders makes and binds the headers anew.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final HashMap<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    /** Rows laid out before the adapter's data changed may name positions it no longer has. */
    private boolean firstOfGroup(int position) {
        return position >= 0 && position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0
                && (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1));
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        View header = headers.get(adapter.getHeaderId(position));
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            headers.put(adapter.getHeaderId(position), header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0, 0);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Headers always go above their row, as in a vertical list read from the top. The library
        // also places them for horizontal and reversed LinearLayoutManager layouts, which this
        // decoration ignores.
        if (firstOfGroup(position)) outRect.top = header(parent, position).getMeasuredHeight();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        int top = parent.getScrollY(), pinned = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(row);
            if (position < 0 || position >= adapter.getItemCount()) continue;
            if (pinned < 0 && row.getBottom() > top) pinned = position;
            if (firstOfGroup(position)) draw(c, header(parent, position), parent, row.getTop() - header(parent, position).getHeight());
        }
        if (pinned >= 0 && adapter.getHeaderId(pinned) >= 0) {
            View header = header(parent, pinned);
            // Pinned at the top, pushed up by the next group's header as it arrives.
            int y = top;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View row = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(row);
                if (position > pinned && firstOfGroup(position) && adapter.getHeaderId(position) != adapter.getHeaderId(pinned)) {
                    y = Math.min(y, row.getTop() - header(parent, position).getHeight() - header.getHeight());
                    break;
                }
            }
            draw(c, header, parent, y);
        }
    }

    private static void draw(Canvas c, View header, RecyclerView parent, int y) {
        c.save();
        c.translate(parent.getPaddingLeft(), y);
        header.draw(c);
        c.restore();
    }
}
