// Stand-in for material-calendarview's DayViewDecorator: decorates the days it accepts.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
