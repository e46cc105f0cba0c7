// Stand-in for RecyclerViewFastScroller's VerticalRecyclerViewFastScroller: a bar with a handle beside a
// RecyclerView. The handle follows the list's scroll (through the listener from getOnScrollListener), touching
// or dragging along the bar scrolls the list to the matching row, and the section indicator moves with the handle.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class VerticalRecyclerViewFastScroller extends FrameLayout {
    private final View handle;
    private RecyclerView recyclerView;
    private SectionTitleIndicator sectionIndicator;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // The rows are the list's children, so the last one's bottom ends the scrollable content.
            int last = rv.getChildCount() - 1;
            int range = last < 0 ? 0 : rv.getChildAt(last).getBottom() + rv.getPaddingBottom() - rv.getHeight();
            moveHandle(range > 0 ? Math.min(1f, (float) rv.getScrollY() / range) : 0);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        View bar = new View(context);
        bar.setBackgroundColor(0x33000000);
        addView(bar, new LayoutParams((int) (4 * dp), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        handle = new View(context);
        handle.setBackgroundColor(0xFF808080);
        addView(handle, new LayoutParams((int) (8 * dp), (int) (40 * dp), Gravity.CENTER_HORIZONTAL));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setSectionIndicator(SectionTitleIndicator sectionIndicator) {
        this.sectionIndicator = sectionIndicator;
    }

    private void moveHandle(float progress) {
        float y = progress * (getHeight() - handle.getHeight());
        handle.setTranslationY(y);
        if (sectionIndicator != null) {
            sectionIndicator.setTranslationY(y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        float progress = getHeight() == 0 ? 0 : Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        moveHandle(progress);
        // The library's scroller maps progress over the adapter's item count and gives the
        // indicator that row's section through setSection; this stub scrolls by the attached child
        // rows only and never calls setSection.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            recyclerView.scrollToPosition(Math.round(progress * (recyclerView.getChildCount() - 1)));
        }
        return true;
    }
}
