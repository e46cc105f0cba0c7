/*
 * Calendar decorator that gives every day the my_selector drawable as its selection background,
 * since shouldDecorate accepts all days.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.gardanix.desktoplauncher.computerlauncher.R;

public class SelectorDecorator implements DayViewDecorator {
    private final Drawable drawable;

    public SelectorDecorator(Context context) {
        // The drawable is loaded once in the constructor and shared by all decorated days, and
        // getDrawable returns this same instance.
        drawable = context.getResources().getDrawable(R.drawable.my_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
