/*
 * Calendar decorator that marks one selected day. It starts as today, and setSelectedDate replaces
 * it with the day of the given date.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.text.style.RelativeSizeSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

public class SelectedDayDecorator implements DayViewDecorator {
    private CalendarDay selectedDay = CalendarDay.today();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return selectedDay != null && day.equals(selectedDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A relative size of 1f leaves the day's text size unchanged.
        view.addSpan(new RelativeSizeSpan(1f));
    }

    public void setSelectedDate(Date date) {
        this.selectedDay = CalendarDay.from(date);
    }
}
