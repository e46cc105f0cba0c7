// Stand-in for cachapa's ExpandableLayout: expanded means shown, collapsed means gone (no height animation).
// a() is isExpanded, b() expand, c() collapse.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean a() {
        return getVisibility() == VISIBLE;
    }

    public void b() {
        setVisibility(VISIBLE);
    }

    public void c() {
        setVisibility(GONE);
    }
}
