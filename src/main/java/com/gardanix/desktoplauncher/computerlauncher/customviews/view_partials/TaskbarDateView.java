/*
 * Shows a full-size panel that slides over a parent layout with the current time, a long-form date
 * and a month calendar, and closes on the back key, on touches of its root layout or on a second
 * toggle. The owner creates it with the parent group and calls toggle to open or close it; hide
 * and dismiss only close it, updateDate refreshes the texts and setTheme recolors the calendar
 * marks. The calendar field is the reference month: initViews sets it to the first of the current
 * month, and the month-change listener moves it and counts the pages in monthOffset, which
 * resetToToday uses to page back. When ToggleNotifier is off and a network is connected, opening
 * loads an ad and closing shows it instead of hiding the view.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.compat.Config;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.SelectedDayDecorator;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.SelectorDecorator;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.TodayDecorator;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DateFormatter;

import java.util.Calendar;

/**
 * Acts as its own click, touch and date-selection listener; initViews registers these on the date
 * row, the root layout and the calendar.
 */
public class TaskbarDateView extends LinearLayout implements  View.OnClickListener,View.OnTouchListener, OnDateSelectedListener {
    private TextViewRbLights timeView;
    private TextView dateView;
    private LinearLayout dateLayout;
    private MaterialCalendarView calendarView;
    /**
     * Months the calendar page has moved from the month shown at creation, negative when earlier;
     * two pages back and one forward leave -1. resetToToday pages back by its absolute value and
     * then zeroes it.
     */
    private int monthOffset;
    /**
     * These four are filled by setDate from the last Calendar passed to it, and updateDate builds
     * the date text from them.
     */
    private int dayOfMonth;
    private int year;
    private String monthName;
    private String weekdayName;
    private Context context;
    private TodayDecorator todayDecorator;
    //Custom Override Circle Background
    private SelectorDecorator selectorDecorator;
    /**
     * Fill drawable of todayDecorator, colored with the theme color in initViews and setTheme.
     */
    private GradientDrawable circleBackground;
    private GradientDrawable selectedBackground;
    private StateListDrawable stateDrawable;
    private Drawable[] childDrawables;
    /**
     * The first two child states of the selector's StateListDrawable; both get a 1-pixel stroke in
     * the theme color.
     */
    private GradientDrawable firstStroke;
    private GradientDrawable secondStroke;
    private DrawableContainer.DrawableContainerState containerState;
    //End
    /**
     * Instance of Current Date of Machine @Screen
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Keeps the last tapped date; the same instance is re-added after setTheme clears the
     * decorators, so the mark survives a theme change.
     */
    private final SelectedDayDecorator selectedDecorator = new SelectedDayDecorator();
    /**
     * Wall-clock milliseconds of the last toggle call, stored as a double; it starts at 0, so the
     * first call always passes the 200 ms check.
     */
    private double lastToggleTime;
    /**
     * Group this view slides over; toggle adds the view to it, hide and dismiss remove it, and its
     * height is the slide distance.
     */
    private ViewGroup parent;
    /**
     * True from the moment toggle starts the opening slide until hide or dismiss starts the
     * closing one, not when the animations end.
     */
    public boolean expanded;
    /**
     * __________________________Constructor of Taskbar Date view Layout ______________________
     * @param context
     * - refer to Context value of caller (class)
     * @param parent
     * - parent layout of this
     */
    public TaskbarDateView(Context context, ViewGroup parent) {
        super(context);
        // The context must be an Activity, because the ad calls cast it to one; any other Context
        // fails with ClassCastException.
        this.context = context;
        this.parent = parent;

        /**
         * @see
         * Get Inflator and Inflate data from "partial_taskbar_date_first.xml"
         */
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater nothing is inflated, so the findViewById calls in initViews return null
        // and the first use of a view fails.
        if (layoutInflater != null)
        {
            /**
             * @return New View Added from Local XML
             */
            layoutInflater.inflate(R.layout.partial_taskbar_date_first,this);
        }
        /**
         * Initialize View depends on id
         */
        initViews();

        /**
         * Back key closes the view
         */
        setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();

                // Every key event is consumed: presses of any key return true here at once, and
                // only the release of back acts.
                if (action != KeyEvent.ACTION_UP) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Same condition as in toggle and onTouch; on the ad path this listener does
                    // not call hide.
                    if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(TaskbarDateView.this.context)) {
                        AdHelper.showAd((Activity) TaskbarDateView.this.context, "ad_close_date");
                    } else {
                        TaskbarDateView.this.hide();
                    }
                }



                return true;
            }
        });
    }

    /**
     * __________________Init Views___________________
     */
    private void initViews() {

        /**
         * @returns Important Object of Custom Materials Calendar
         */
        calendarView = (MaterialCalendarView)findViewById(R.id.cdv_task_bar_date);

        /**
         * @see Final Object as TextViewRblights
         */
        timeView = (TextViewRbLights)findViewById(R.id.tc_partial_taskbar__date_time);
        /**
         * @return Touchable View for resetting the Calendar View to today
         */
        dateLayout = (LinearLayout)findViewById(R.id.lnl_partial_taskbar_date__date);

        /**
         * @returns textView For visible Date
         */
        dateView = (TextView)findViewById(R.id.tc_partial_taskbar__date);

        /**
         * @returns Root Layout of this class
         */
        LinearLayout taskbarDateRootLayout = (LinearLayout)findViewById(R.id.lnl_patial_taskbar_date__root);
        /**
         * Make this view fill its parent
         */
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
        /**
         * Touching the root layout closes the view
         */
        taskbarDateRootLayout.setOnTouchListener(this);
        /**
         * @returns Click Listener
         */
        dateLayout.setOnClickListener(this);
        /**
         * Set current Time
         */
        timeView.setText(DateFormatter.formatTime(System.currentTimeMillis()));
        // Arrows are drawn white whatever the theme color is.
        calendarView.setArrowColor(getResources().getColor(R.color.colorWhite));
        /**
         * Show current Date
         */
        setDate(this.calendar);
        // Gives text like "<weekday>, <month> 5, <year>", using the localized names that setDate
        // just stored.
        dateView.setText(this.weekdayName + ", " + this.monthName + " " + this.calendar.get(Calendar.DAY_OF_MONTH) + ", " + this.calendar.get(Calendar.YEAR));
        /**
         *  Start layout from Month Start
         */
        calendar.set(Calendar.DAY_OF_MONTH,1);
        /**
         * Counts how many months the calendar was moved away from the current month
         */
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView calView, CalendarDay calDay) {
                // monthOffset moves by one on each month change, judged against the month shown
                // before, which becomes the new reference below. The year is compared first, and
                // the month only within the same year.
                if (calDay.getYear() == TaskbarDateView.this.calendar.get(Calendar.YEAR)) {
                    if (calDay.getMonth() < TaskbarDateView.this.calendar.get(Calendar.MONTH)) {
                        TaskbarDateView.this.monthOffset -= 1;
                    } else if (calDay.getMonth() > TaskbarDateView.this.calendar.get(Calendar.MONTH)) {
                        TaskbarDateView.this.monthOffset += 1;
                    }
                } else if (calDay.getYear() < TaskbarDateView.this.calendar.get(Calendar.YEAR)) {
                    // Across a year boundary, going from January back to December makes the year
                    // smaller, so the offset drops by one even though the month number rises.
                    TaskbarDateView.this.monthOffset -= 1;
                } else if (calDay.getYear() > TaskbarDateView.this.calendar.get(Calendar.YEAR)) {
                    TaskbarDateView.this.monthOffset += 1;
                }
                // Storing day 1 keeps the reference at a month start, so the next change is
                // compared against the month just shown.
                TaskbarDateView.this.calendar.set(calDay.getYear(), calDay.getMonth(), 1);
            }
        });

        // The field now holds day 1 of the current month, so the first of the month is the date
        // selected at start.
        calendarView.setSelectedDate(this.calendar.getTime());
        /**
         * Selecting a date updates the selected day decorator
         */
        calendarView.setOnDateChangedListener(this);
        /**
         * Show all dates of other months
         */
        calendarView.setShowOtherDates(7);
        /**
         * Circle Mask on Today ICON
         */
        todayDecorator = new TodayDecorator(getContext().getResources().getDrawable(R.drawable.circlebackground_first),getContext());
        /**
         * Mask while selecting Date ICON
         *
         */
        selectorDecorator = new SelectorDecorator(getContext());
        // Today's circle is added first; the selector and selected-day decorators follow at the
        // end of this method.
        calendarView.addDecorators(todayDecorator);
        // The cast needs the today drawable to be a GradientDrawable; Color.parseColor throws
        // IllegalArgumentException if the stored color string cannot be parsed.
        circleBackground=(GradientDrawable) todayDecorator.getDrawable();
        circleBackground.setColor(Color.parseColor((AppPreferences.getDefaultColor(getContext()))));//Set default Theme Color
        stateDrawable=(StateListDrawable) selectorDecorator.getDrawable();
        containerState=(DrawableContainer.DrawableContainerState) stateDrawable.getConstantState();
        childDrawables=new Drawable[0];
        // A null constant state leaves the array empty, and the index below then throws; the
        // selector drawable needs at least two children, both GradientDrawable, in this order.
        if(containerState!=null)
            childDrawables=containerState.getChildren();//Get Drawable Array to Get GradientDrawable to manipulate by Setting Stroke
        //Do not change Order of Drawable
        firstStroke =(GradientDrawable)childDrawables[0];
        secondStroke=(GradientDrawable)childDrawables[1];
        // Width 1 is in pixels, so the ring stays thin on every screen density.
        firstStroke.setStroke(1, Color.parseColor((AppPreferences.getDefaultColor(getContext()))));
        secondStroke.setStroke(1, Color.parseColor((AppPreferences.getDefaultColor(getContext()))));
        selectedBackground= firstStroke;
        calendarView.addDecorators(selectorDecorator, this.selectedDecorator);

    }

    private void resetToToday() {
        Calendar today = Calendar.getInstance();
        // Selects today on the calendar; the month pages are moved separately below.
        calendarView.setDateSelected(today.getTime(), true);

        // Copied first because each page change runs the month listener, which changes
        // this.monthOffset during the loop; at -2 the loop calls goToNext twice.
        int monthOffset = Math.abs(this.monthOffset);


        for(int i = 0; i < monthOffset; ++i) {
            if (this.monthOffset < 0) {
                calendarView.goToNext();
            } else if (this.monthOffset > 0) {
                calendarView.goToPrevious();
            }
        }

        // Zeroed after paging, since the shown month is again the one present at creation.
        this.monthOffset = 0;
    }


    /**
     * Loads the ad shown when the date view is closed
     */
    private void loadAd()
    {
        // Loaded under the same condition that later makes closing show this ad instead of hiding.
        AdHelper.loadAd((Activity)context, "ad_close_date");
    }


    //region [   HIDE   ]

    public void hide()
    {
        // Slides from 0 down to the parent height with duration argument 100; the view stays
        // attached during the slide and is removed only when it ends.
        SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation)
            {

            }

            public void onAnimationEnd(Animator animation)
            {
                parent.removeView(TaskbarDateView.this);
            }

            public void onAnimationRepeat(Animator animation)
            {

            }

            public void onAnimationStart(Animator animation)
            {

            }
        }, 0f,parent.getHeight());
        // Cleared before the slide ends, so a toggle during the slide takes the opening branch.
        expanded = false;
        //Notify Activity to Resume Desktop Launcher Touch Destroy View
        MainActivities.getInstance().setDateTimeHighlight(false);

    }

    //endregion


    //region [ Calendar Date Click ]

    @Override public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // The date is stored whatever the selected flag is, and invalidateDecorators makes the
        // calendar redraw its marks with it.
        selectedDecorator.setSelectedDate(date.getDate());
        widget.invalidateDecorators();
    }


    //endregion


    //region [    SET THEME    ]

    public void setTheme(String selectedColor)
    {
        // Both decorators are rebuilt from fresh drawables, because removeDecorators below clears
        // every decorator, including selectedDecorator, which is re-added at the end.
        todayDecorator = new TodayDecorator(getContext().getResources().getDrawable(R.drawable.circlebackground_first),getContext());
        selectorDecorator = new SelectorDecorator(getContext());
        calendarView.removeDecorators();
        calendarView.addDecorators(todayDecorator);
        circleBackground=(GradientDrawable) todayDecorator.getDrawable();
        // Only the today circle takes selectedColor; the two strokes below still read the color
        // stored in AppPreferences.
        circleBackground.setColor(Color.parseColor(selectedColor));
        stateDrawable=(StateListDrawable) selectorDecorator.getDrawable();
        containerState=(DrawableContainer.DrawableContainerState) stateDrawable.getConstantState();
        childDrawables=new Drawable[0];
        if(containerState!=null)
            childDrawables=containerState.getChildren();
        firstStroke =(GradientDrawable)childDrawables[0];
        secondStroke=(GradientDrawable)childDrawables[1];
        firstStroke.setStroke(1, Color.parseColor((AppPreferences.getDefaultColor(getContext()))));
        secondStroke.setStroke(1, Color.parseColor((AppPreferences.getDefaultColor(getContext()))));
        selectedBackground= firstStroke;
        calendarView.addDecorators(selectorDecorator, this.selectedDecorator);


    }


    //endregion


    //region [  TOGGLE  ]

    public void toggle()
    {
        double currentTime = System.currentTimeMillis();
        // Calls within 200 ms of the previous call are ignored, and lastToggleTime is updated even
        // for ignored calls. With calls at 0, 150 and 300 ms only the first acts, since 300 - 150
        // = 150 is still under 200.
        if (currentTime - lastToggleTime > 200.0D)
        {
            if (!expanded)
            {
                // Opening slides the other way, from the parent height up to 0.
                SimpleViewAnimations.animateSlideVertical(TaskbarDateView.this, 100, new Animator.AnimatorListener()
                {

                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    public void onAnimationEnd(Animator animation)
                    {
                        Config.cc();
                        parent.addView(TaskbarDateView.this);
                    }

                    public void onAnimationRepeat(Animator animation)
                    {

                    }

                    public void onAnimationStart(Animator animation)
                    {
                        if (animation.isRunning())
                        {
                            parent.removeView(TaskbarDateView.this);
                        }
                    }
                }, parent.getHeight(), 0f);
                // Key events go to the focused view, so taking focus lets the back-key listener
                // from the constructor receive them.
                TaskbarDateView.this.setFocusableInTouchMode(true);
                TaskbarDateView.this.requestFocus();
                expanded = true;
                MainActivities.getInstance().setDateTimeHighlight(true);
                // The ad is loaded on open so that a later close can show it under the same
                // condition.
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(this.context))
                {
                    this.loadAd();
                }
            }
            else if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context))
            {
                AdHelper.showAd((Activity) context, "ad_close_date");
            }
            else
            {
                hide();
            }
        }
        // Recorded after both paths, so even ignored calls restart the 200 ms window.
        lastToggleTime = (System.currentTimeMillis());
    }


    //endregion


    //region [   DISMISS    ]

    public void dismiss()
    {
        // Same slide-out, removal and state reset as hide; neither checks the ad condition.
        SimpleViewAnimations.animateSlideVertical(TaskbarDateView.this, 100, new Animator.AnimatorListener()
        {

            public void onAnimationCancel(Animator animation)
            {

            }

            public void onAnimationEnd(Animator animation)
            {
                parent.removeView(TaskbarDateView.this);
            }

            public void onAnimationRepeat(Animator animation)
            {

            }

            public void onAnimationStart(Animator animation)
            {

            }
        }, 0f, parent.getHeight());
        expanded = false;
        MainActivities.getInstance().setDateTimeHighlight(false);
    }


    //endregion


    //region [   Update Date View  ]

    public void updateDate()
    {

        // The local Calendar hides the field, so the month reference used by the month listener is
        // not touched.
        Calendar calendar = Calendar.getInstance();
        if (timeView!=null)
        {
            timeView.setText(DateFormatter.formatTime(calendar.getTime()));
        }
        try
        {
            if(dateView!=null)
            {
                // setDate fills the name, day and year fields that the next line joins.
                setDate(calendar);
                dateView.setText(this.weekdayName + ", " + this.monthName + " " + dayOfMonth + ", " + year);
            }
        }catch (Exception ex)
        {
            // Any failure while building the text is only printed, so the date line keeps its
            // previous text.
            ex.printStackTrace();
        }
    }


    //endregion


    //region [  ON_CLICK  ]

    @Override public void onClick(View v)
    {
        // Only dateLayout is registered with this listener, so tapping the date row returns the
        // calendar to today.
        if (v == dateLayout) {
            resetToToday();
        }
    }


    //endregion


    //region [  ON_TOUCH  ]

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The view closes on the first touch of a gesture. Every touch is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Same ad condition as the back key and toggle; only ACTION_DOWN acts, so a gesture
            // closes the view once.
            if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context))
            {
                AdHelper.showAd((Activity) context, "ad_close_date");
            }
            else
            {
                hide();
            }
        }
        return true;
    }


    //endregion


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach this view itself get plain LinearLayout handling.
        return super.onTouchEvent(event);
    }








    public void setDate(Calendar cal)
    {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value picks one localized
        // string.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);


        year=cal.get(Calendar.YEAR);
        // Reset first so an earlier name is not carried over; a value outside the cases leaves it
        // empty.
        weekdayName="";
        switch (dayOfWeek) {

            case Calendar.SUNDAY:
                weekdayName+=context.getResources().getString(R.string.date_sunday_first);
                break;

            case Calendar.MONDAY:
                weekdayName+=context.getResources().getString(R.string.date_monday_first);
                break;
            case Calendar.TUESDAY:
                weekdayName+=context.getResources().getString(R.string.date_tuesday_first);
                break;
            case Calendar.WEDNESDAY:
                weekdayName+=context.getResources().getString(R.string.date_wednesday_first);
                break;
            case Calendar.THURSDAY:
                weekdayName+=context.getResources().getString(R.string.date_thursday_first);
                break;
            case Calendar.FRIDAY:
                weekdayName+=context.getResources().getString(R.string.date_friday_first);
                break;
            case Calendar.SATURDAY:
                weekdayName+=context.getResources().getString(R.string.date_saturday_first);
                break;

        }

        // MONTH is zero-based, so a value of 2 is MARCH and picks date_march_first.
        int month = cal.get(Calendar.MONTH);

        // Reset like weekdayName; a month value outside JANUARY to DECEMBER leaves the name empty.
        monthName="";
        switch (month) {

            case Calendar.JANUARY:
                monthName+=context.getResources().getString(R.string.date_january_first);
                break;

            case Calendar.FEBRUARY:
                monthName+=context.getResources().getString(R.string.date_february_first);
                break;
            case Calendar.MARCH:
                monthName+=context.getResources().getString(R.string.date_march_first);
                break;
            case Calendar.APRIL:
                monthName+=context.getResources().getString(R.string.date_april_first);
                break;
            case Calendar.MAY:
                monthName+=context.getResources().getString(R.string.date_may_first);
                break;
            case Calendar.JUNE:
                monthName+=context.getResources().getString(R.string.date_june_first);
                break;
            case Calendar.JULY:
                monthName+=context.getResources().getString(R.string.date_july_first);
                break;

            case Calendar.AUGUST:
                monthName+=context.getResources().getString(R.string.date_august_first);
                break;
            case Calendar.SEPTEMBER:
                monthName+=context.getResources().getString(R.string.date_september_first);
                break;
            case Calendar.OCTOBER:
                monthName+=context.getResources().getString(R.string.date_october_first);
                break;
            case Calendar.NOVEMBER:
                monthName+=context.getResources().getString(R.string.date_november_first);
                break;
            case Calendar.DECEMBER:
                monthName+=context.getResources().getString(R.string.date_december_first);
                break;

        }
    }






}
