/*
 * Calendar decorator that highlights the current day with the given background drawable, white
 * text and an unchanged text size.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class TodayDecorator implements DayViewDecorator {
    private Drawable drawable;
    private Context context;

    public TodayDecorator(Drawable drawable, Context context) {
        this.drawable = drawable;
        this.context = context;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // today() is read on every check, so the highlighted day follows the device date whenever
        // decorators are evaluated again.
        return day.equals(CalendarDay.today());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
        // A relative size of 1f keeps the text at its normal size.
        view.addSpan(new RelativeSizeSpan(1f));
    }
}
