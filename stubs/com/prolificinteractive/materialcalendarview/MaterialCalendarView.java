// Stand-in for material-calendarview's MaterialCalendarView: a header (previous, month title, next), the weekday
// names and a 6x7 grid of day cells for the shown month. Decorators accepting a day set its text spans, background
// and selection drawable; a tapped day becomes the single selection. The layout's android:textColor colours the
// title, weekday names and days.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {
    private final Calendar month = Calendar.getInstance();
    private final TextView previous;
    private final TextView title;
    private final TextView next;
    private final CheckedTextView[] cells = new CheckedTextView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> selected = new HashSet<>();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private int showOtherDates;
    private final ColorStateList textColor;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only android:textColor is read from the layout; the library's own mcv_ attributes, such
        // as the arrow colour or showOtherDates, are ignored here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        textColor = a.getColorStateList(0);
        a.recycle();
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout row = row();
        previous = add(row, new TextView(context), 1);
        title = add(row, new TextView(context), 5);
        next = add(row, new TextView(context), 1);
        previous.setText("<");
        next.setText(">");
        // Months change only through these arrows; the library's calendar also changes month when
        // it is swiped.
        previous.setOnClickListener(v -> goToPrevious());
        next.setOnClickListener(v -> goToNext());
        row = row();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            add(row, new TextView(context), 1).setText(names[(month.getFirstDayOfWeek() + i - 1) % 7 + 1]);
        }
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) row = row();
            cells[i] = add(row, new CheckedTextView(context), 1);
            cells[i].setOnClickListener(this::onDayClicked);
        }
        update();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private <V extends TextView> V add(LinearLayout row, V view, float weight) {
        view.setGravity(Gravity.CENTER);
        if (textColor != null) view.setTextColor(textColor);
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void onDayClicked(View cell) {
        CalendarDay day = (CalendarDay) cell.getTag();
        selected.clear();
        selected.add(day);
        update();
        if (dateListener != null) dateListener.onDateSelected(this, day, true);
    }

    private Drawable copy(Drawable drawable) {
        return drawable == null || drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable(getResources());
    }

    private void update() {
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        for (CheckedTextView cell : cells) {
            CalendarDay day = CalendarDay.from(c);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            SpannableString text = new SpannableString(String.valueOf(day.getDay()));
            for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable background = copy(facade.background);
            Drawable selection = copy(facade.selection);
            cell.setText(text);
            cell.setTag(day);
            // The checked state shows only through a state-aware drawable that a decorator
            // supplies; the library draws its own selection circle when none is given.
            cell.setChecked(selected.contains(day));
            cell.setBackground(background == null ? selection : selection == null ? background : new LayerDrawable(new Drawable[]{background, selection}));
            // Only bit 1 (other months) is read; the library's other showOtherDates flags have no
            // effect here.
            cell.setVisibility(c.get(Calendar.MONTH) == month.get(Calendar.MONTH) || (showOtherDates & 1) != 0 ? VISIBLE : INVISIBLE);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void changeMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        update();
        if (monthListener != null) monthListener.onMonthChanged(this, CalendarDay.from(month));
    }

    public void goToPrevious() {
        changeMonth(-1);
    }

    public void goToNext() {
        changeMonth(1);
    }

    public void setDateSelected(Date date, boolean select) {
        if (select) selected.add(CalendarDay.from(date));
        else selected.remove(CalendarDay.from(date));
        update();
    }

    public void addDecorators(DayViewDecorator... added) {
        decorators.addAll(Arrays.asList(added));
        update();
    }

    public void removeDecorators() {
        decorators.clear();
        update();
    }

    public void invalidateDecorators() {
        update();
    }

    public void setArrowColor(int color) {
        previous.setTextColor(color);
        next.setTextColor(color);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setSelectedDate(Date date) {
        selected.clear();
        setDateSelected(date, true);
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        update();
    }
}
