// Stand-in for AndroidX GridLayoutManager: a LinearLayoutManager whose RecyclerView puts spanCount
// rows side by side on each line.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // No check here; AndroidX throws IllegalArgumentException for a spanCount below 1.
        spans = spanCount;
    }
}
