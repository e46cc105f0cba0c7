// Stand-in for AndroidX LinearLayoutManager: gives its RecyclerView the list orientation (the
// RecyclerView stacks the rows) and finds the first rows shown.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** reverseLayout is not done: every caller passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Orientation is not checked; AndroidX throws IllegalArgumentException for values other
        // than HORIZONTAL and VERTICAL.
        this.orientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        return rv == null ? -1 : rv.firstVisible(false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return rv == null ? -1 : rv.firstVisible(true);
    }
}
