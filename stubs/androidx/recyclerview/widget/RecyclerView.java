// Stand-in for AndroidX RecyclerView: at layout time it asks its adapter for the view type of every
// position, creates (or takes from its pool) and binds one holder per position, keeps the rows as its
// own children in position order and lays them out per its layout manager (vertical or horizontal
// list, grid of N spans); notifications redo that, a drag scrolls the rows and scroll listeners hear it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.function.Consumer;

public class RecyclerView extends ViewGroup {
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> rows = new ArrayList<>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final Rect offsets = new Rect();
    private OnScrollListener scrollListener;
    private final int touchSlop;
    private int content, pending = -1, laid = -1, state;
    private float down, last;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.rv = null;
        for (ViewHolder h : rows) removeView(h.itemView);
        rows.clear();
        pool.clear();
        this.adapter = adapter;
        // Null is not accepted here, unlike AndroidX, where setAdapter(null) empties the list; an
        // adapter also notifies only the last RecyclerView it was set on, whereas AndroidX
        // notifies every RecyclerView using it.
        adapter.rv = this;
        scrollTo(0, 0);
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.rv = null;
        this.layout = layout;
        // A layout manager set on a second RecyclerView silently moves to it; AndroidX throws
        // IllegalArgumentException when it is already attached.
        layout.rv = this;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /** A decoration's offsets move the rows (top and bottom in a vertical list) and it draws over them. */
    public void addItemDecoration(ItemDecoration decoration) {
        // AndroidX also applies left and right offsets, and applies offsets in horizontal lists
        // too.
        decorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : rows) if (h.itemView == child) return h.position;
        return -1;
    }

    private Rect offsets(View child) {
        offsets.setEmpty();
        Rect one = new Rect();
        for (ItemDecoration d : decorations) {
            one.setEmpty();
            d.getItemOffsets(one, child, this);
            offsets.top += one.top;
            offsets.bottom += one.bottom;
        }
        return offsets;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration d : decorations) d.onDrawOver(canvas, this);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Scrolls the least that shows the row, at the next layout. */
    public void scrollToPosition(int position) {
        pending = position;
        requestLayout();
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    /** position -1: every row; shift 0: changed, 1: inserted, -1: removed. */
    void changed(int position, int shift) {
        for (ViewHolder h : rows) {
            if (position < 0 || shift == 0 && h.position == position) h.dirty = true;
            else if (shift != 0 && h.position >= position)
                h.position = shift < 0 && h.position == position ? -1 : h.position + shift;
        }
        requestLayout();
    }

    /** Matches the rows to the adapter: keeps holders still valid, rebinds changed ones, recycles the rest. */
    private void fill() {
        int n = adapter == null ? 0 : adapter.getItemCount();
        ViewHolder[] slot = new ViewHolder[n];
        for (ViewHolder h : rows) {
            int p = h.position;
            if (p >= 0 && p < n && slot[p] == null && (!h.dirty || adapter.getItemViewType(p) == h.type)) {
                slot[p] = h;
            } else {
                removeViewInLayout(h.itemView);
                pool.put(h);
            }
        }
        rows.clear();
        // Every position gets a bound view, including rows off screen; AndroidX creates and binds
        // only the rows in view plus a small cache.
        for (int p = 0; p < n; p++) {
            ViewHolder h = slot[p];
            if (h == null) {
                int type = adapter.getItemViewType(p);
                h = pool.get(type);
                if (h == null) {
                    h = adapter.onCreateViewHolder(this, type);
                    h.type = type;
                }
                h.dirty = true;
            }
            h.position = p;
            if (h.dirty) {
                h.dirty = false;
                adapter.onBindViewHolder(h, p);
            }
            View v = h.itemView;
            if (v.getParent() != this) {
                addViewInLayout(v, p, v.getLayoutParams() != null ? v.getLayoutParams() : generateDefaultLayoutParams(), true);
            } else if (getChildAt(p) != v) {
                detachViewFromParent(v);
                attachViewToParent(v, p, v.getLayoutParams());
            }
            rows.add(h);
        }
    }

    private boolean vertical() {
        return layout.orientation == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        fill();
        boolean v = vertical();
        int crossSpec = v ? widthSpec : heightSpec, mainSpec = v ? heightSpec : widthSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int spans = layout.spans, mainMode = MeasureSpec.getMode(mainSpec), mainSize = MeasureSpec.getSize(mainSpec) - mainPad;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans, MeasureSpec.getMode(crossSpec));
        int maxCross = 0, line = 0, k = 0;
        content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int crossMargin = v ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargin = v ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int mainDim = v ? lp.height : lp.width;
            int cs = getChildMeasureSpec(cellSpec, crossMargin, v ? lp.width : lp.height);
            int ms = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
                    : mainDim == LayoutParams.MATCH_PARENT && mainMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainMargin), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            c.measure(v ? cs : ms, v ? ms : cs);
            if (v) mainMargin += offsets(c).top + offsets.bottom;
            maxCross = Math.max(maxCross, (v ? c.getMeasuredWidth() : c.getMeasuredHeight()) + crossMargin);
            line = Math.max(line, (v ? c.getMeasuredHeight() : c.getMeasuredWidth()) + mainMargin);
            if (++k % spans == 0) {
                content += line;
                line = 0;
            }
        }
        content += line;
        int cross = resolveSize(maxCross * spans + crossPad, crossSpec), main = resolveSize(content + mainPad, mainSpec);
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        boolean v = vertical();
        int spans = layout.spans, start = 0, line = 0, k = 0;
        int cell = (v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / spans;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int off = k % spans * cell;
            int top = v ? offsets(c).top : 0, extra = v ? top + offsets.bottom : 0;
            int x = getPaddingLeft() + lp.leftMargin + (v ? off : start), y = getPaddingTop() + lp.topMargin + top + (v ? start : off);
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            line = Math.max(line, v ? c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + extra : c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            if (++k % spans == 0) {
                start += line;
                line = 0;
            }
        }
        int at = offset();
        if (pending >= 0 && pending < rows.size()) {
            View c = rows.get(pending).itemView;
            int s = v ? c.getTop() : c.getLeft(), e = v ? c.getBottom() : c.getRight(), size = v ? b - t : r - l;
            at = s < at ? s : e > at + size ? e - size : at;
        }
        pending = -1;
        // Like the real one, listeners hear onScrolled(0, 0) when a layout changes the shown range.
        if (moveTo(at) != 0 || laid != rows.size()) {
            laid = rows.size();
            dispatchScrolled(0, 0);
        }
    }

    private int offset() {
        return vertical() ? getScrollY() : getScrollX();
    }

    /** Scrolls to the offset, kept within the rows; returns how far it moved. */
    private int moveTo(int to) {
        boolean v = vertical();
        int old = offset();
        int view = v ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        to = Math.max(0, Math.min(to, content - view));
        scrollTo(v ? 0 : to, v ? to : 0);
        return to - old;
    }

    int firstVisible(boolean whole) {
        boolean v = vertical();
        int top = offset(), end = top + (v ? getHeight() : getWidth());
        for (ViewHolder h : rows) {
            View c = h.itemView;
            int s = v ? c.getTop() : c.getLeft(), e = v ? c.getBottom() : c.getRight();
            if (c.getVisibility() != GONE && (whole ? s >= top && e <= end : e > top && s < end)) return h.position;
        }
        return -1;
    }

    private void eachListener(Consumer<OnScrollListener> call) {
        if (scrollListener != null) call.accept(scrollListener);
        // Added listeners are called in the order they were added; AndroidX calls them in reverse
        // order.
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) call.accept(l);
    }

    private void dispatchScrolled(int dx, int dy) {
        eachListener(l -> l.onScrolled(this, dx, dy));
    }

    private void setScrollState(int newState) {
        if (state == newState) return;
        state = newState;
        eachListener(l -> l.onScrollStateChanged(this, newState));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /** Follows a drag along the list's axis past the touch slop; returns whether one is going on. */
    private boolean drag(MotionEvent e) {
        if (layout == null) return false;
        boolean v = vertical();
        float at = v ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = last = at;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == 0 && Math.abs(at - down) > touchSlop) {
                    setScrollState(1);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    last = at;
                }
                if (state == 1) {
                    int d = (int) (last - at);
                    last -= d;
                    int moved = moveTo(offset() + d);
                    if (moved != 0) dispatchScrolled(v ? 0 : moved, v ? moved : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release stops the scroll at once; AndroidX flings with the release velocity and
                // reports state 2 (settling) until the fling ends.
                setScrollState(0);
                break;
        }
        return state == 1;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView rv;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (rv != null) rv.changed(-1, 0);
        }

        public final void notifyItemChanged(int position) {
            if (rv != null) rv.changed(position, 0);
        }

        public final void notifyItemInserted(int position) {
            if (rv != null) rv.changed(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            if (rv != null) rv.changed(position, -1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1, type;
        boolean dirty;

        public ViewHolder(View itemView) {
            // No null check; AndroidX throws IllegalArgumentException for a null itemView.
            this.itemView = itemView;
        }

        /**
         * Both positions change at notify time, before layout; in AndroidX the layout position
         * keeps its old value until the next layout pass.
         */
        public final int getLayoutPosition() {
            return position;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Orientation and span count are read by the RecyclerView, which does the layout. */
    public abstract static class LayoutManager {
        RecyclerView rv;
        int orientation = VERTICAL, spans = 1;
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> scrap = new SparseArray<>();

        public void clear() {
            scrap.clear();
        }

        void put(ViewHolder h) {
            h.position = -1;
            ArrayList<ViewHolder> list = scrap.get(h.type);
            if (list == null) scrap.put(h.type, list = new ArrayList<>());
            // No cap per view type; AndroidX's pool keeps at most five holders per type by
            // default.
            list.add(h);
        }

        ViewHolder get(int type) {
            ArrayList<ViewHolder> list = scrap.get(type);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }
    }
}
