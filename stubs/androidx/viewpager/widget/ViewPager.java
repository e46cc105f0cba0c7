// Stand-in for AndroidX ViewPager: keeps the adapter's pages within the offscreen limit of the current
// item as children laid side by side, scrolled so the current page shows; setCurrentItem or a
// horizontal swipe switches the page and tells the OnPageChangeListeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.function.Consumer;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private final int touchSlop;
    private int current, limit = 1;
    private float down;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < pages.size(); i++) this.adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
        pages.clear();
        this.adapter = adapter;
        current = 0;
        scrollTo(0, 0);
        if (isLaidOut()) populate();
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) return;
        int to = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = to != current;
        current = to;
        if (isLaidOut()) {
            populate();
            // Jumps straight to the page, unlike AndroidX, which smooth-scrolls there once the
            // pager is laid out.
            scrollTo(to * getWidth(), 0);
        }
        requestLayout();
        if (changed) {
            each(l -> l.onPageSelected(to));
            each(l -> l.onPageScrolled(to, 0f, 0));
        }
    }

    public void setOffscreenPageLimit(int limit) {
        // Any value is kept here, even 0 or below, unlike AndroidX, which raises a limit under 1
        // to 1.
        this.limit = limit;
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void each(Consumer<OnPageChangeListener> call) {
        if (listener != null) call.accept(listener);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) call.accept(l);
    }

    /** Destroys the pages beyond the limit around the current item and instantiates the missing ones. */
    private void populate() {
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            int p = pages.keyAt(i);
            if (p < current - limit || p > current + limit || p >= n) {
                adapter.destroyItem(this, p, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int p = Math.max(0, current - limit); p <= Math.min(n - 1, current + limit); p++) {
            if (pages.indexOfKey(p) < 0) pages.put(p, adapter.instantiateItem(this, p));
        }
    }

    private int positionOf(View child) {
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.isViewFromObject(child, pages.valueAt(i))) return pages.keyAt(i);
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        populate();
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int p = positionOf(c);
            if (p < 0) continue;
            int x = p * w + getPaddingLeft();
            c.layout(x, getPaddingTop(), x + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        if (!dragging) scrollTo(current * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return swipe(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        swipe(e);
        return adapter != null;
    }

    /** The pages follow a horizontal drag; on release a drag past a third of the width turns the page. */
    private boolean swipe(MotionEvent e) {
        int w = getWidth(), n = adapter == null ? 0 : adapter.getCount();
        float dx = e.getX() - down;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && n > 0 && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    each(l -> l.onPageScrollStateChanged(1));
                }
                if (dragging) {
                    int x = Math.max(0, Math.min((int) (current * w - dx), (n - 1) * w));
                    scrollTo(x, 0);
                    int p = x / w, px = x % w;
                    each(l -> l.onPageScrolled(p, px / (float) w, px));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the drag distance picks the page, unlike AndroidX, where a fast fling
                    // turns the page even when the drag is short.
                    int to = Math.max(0, Math.min(n - 1, current + (dx < -w / 3f ? 1 : dx > w / 3f ? -1 : 0)));
                    boolean same = to == current;
                    setCurrentItem(to);
                    scrollTo(current * w, 0);
                    if (same) each(l -> l.onPageScrolled(current, 0f, 0));
                    // Goes straight from dragging (1) to idle (0), unlike AndroidX, which reports
                    // settling (2) while the page animates into place.
                    each(l -> l.onPageScrollStateChanged(0));
                }
                break;
        }
        return dragging;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
