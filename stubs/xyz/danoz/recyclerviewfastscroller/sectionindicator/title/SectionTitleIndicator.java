// Stand-in for RecyclerViewFastScroller's SectionTitleIndicator: a bubble that shows the current section's
// title beside the fast scroller and moves with its handle; subclasses make the title from a section (setSection).
package xyz.danoz.recyclerviewfastscroller.sectionindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class SectionTitleIndicator<T> extends FrameLayout {
    private final TextView title;

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours and text size are fixed here; the library's indicator takes them from its
        // XML attributes, which this stub ignores.
        if (getBackground() == null) {
            setBackgroundColor(0xCC333333);
        }
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void setSection(T section);

    public void setTitleText(String text) {
        title.setText(text);
    }
}
