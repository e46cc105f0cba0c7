// Stand-in for material-calendarview's DayViewFacade: collects a day's decorations; a(Drawable) is
// setBackgroundDrawable, b(Drawable) setSelectionDrawable, a(Object) addSpan.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    Drawable background;
    Drawable selection;
    final List<Object> spans = new ArrayList<>();

    public void a(Drawable drawable) {
        background = drawable;
    }

    public void b(Drawable drawable) {
        selection = drawable;
    }

    public void a(Object span) {
        spans.add(span);
    }
}
