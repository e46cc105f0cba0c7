/*
 * Drives the launcher's main activity under Robolectric to check the taskbar clock and the
 * calendar panel that a click on it opens. setUp calls Fresh.reset before building the activity,
 * then keeps the clock view and the container the panel is added to. The helpers reach into the
 * calendar view's children: header returns a view from its first child, day finds a day cell by
 * its CalendarDay tag, and markedWhite tells whether a cell's text carries a white colour span.
 * The tests click through the panel and compare its texts with the current date formatted by
 * SimpleDateFormat.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Job 5: the taskbar clock and the calendar panel it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class TaskbarDateViewTest {
    private MainActivities activity;
    private ViewGroup container;
    private TextView clock;

    @Before
    public void setUp() {
        Fresh.reset();
        activity = Robolectric.buildActivity(MainActivities.class).setup().get();
        container = activity.findViewById(R.id.rll_activity_main__container);
        clock = activity.findViewById(R.id.tc_partial_taskbar__date_time_taskbar);
    }

    private void idle() {
        // Advances the main looper's clock by one second and runs what falls due, so posted
        // updates and delayed panel work are done before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Accepts the text formatted for now or for one minute earlier, so a check that crosses a
     * minute boundary still passes: text written at 10:59:59 and checked at 11:00:01 matches the
     * earlier-minute branch.
     */
    private static void assertNow(String pattern, CharSequence shown) {
        long now = System.currentTimeMillis();
        assertTrue(shown + " is not the time", shown.toString().equals(new SimpleDateFormat(pattern).format(new Date(now)))
                || shown.toString().equals(new SimpleDateFormat(pattern).format(new Date(now - 60_000))));
    }

    private static String month(int offset) {
        // Starts from the first of the current month before moving offset months, so the result
        // never depends on today's day of month; "LLLL yyyy" gives the standalone month name and
        // the year, which is compared with the header title.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("LLLL yyyy").format(c.getTime());
    }

    /** The calendar header: previous arrow, month title, next arrow. */
    private View header(int index) {
        ViewGroup calendar = container.findViewById(R.id.cdv_task_bar_date);
        return ((ViewGroup) calendar.getChildAt(0)).getChildAt(index);
    }

    private String title() {
        return ((TextView) header(1)).getText().toString();
    }

    private CheckedTextView day(Date date) {
        ViewGroup calendar = container.findViewById(R.id.cdv_task_bar_date);
        // Rows from index 2 on are scanned for day cells, and each cell's tag is compared with the
        // CalendarDay of the date; a date outside the shown month ends in the AssertionError.
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (CalendarDay.from(date).equals(row.getChildAt(i).getTag())) return (CheckedTextView) row.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    private static boolean markedWhite(TextView cell) {
        // The cast requires the cell text to be Spanned; a cell counts as marked only if one
        // ForegroundColorSpan has exactly Color.WHITE.
        Spanned text = (Spanned) cell.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.WHITE) return true;
        }
        return false;
    }

    @Test
    public void clockShowsTimeAndCalendarOpensOnThisMonthWithTodayMarked() {
        // Clearing the text first means the check passes only if the TIME_TICK broadcast made the
        // clock write the time again.
        clock.setText("");
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertNow("hh:mm a dd/MM/yyyy", clock.getText());

        clock.performClick();
        idle();
        assertNow("hh:mm a", ((TextView) container.findViewById(R.id.tc_partial_taskbar__date_time)).getText());
        assertEquals(new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH).format(new Date()),
                ((TextView) container.findViewById(R.id.tc_partial_taskbar__date)).getText().toString());
        assertEquals(month(0), title());
        Calendar other = Calendar.getInstance();
        // Moves three days toward the middle of the month, so the second day stays in the shown
        // month: on the 20th it picks the 17th, on the 2nd the 5th.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) > 15 ? -3 : 3);
        assertTrue(markedWhite(day(new Date())));
        assertFalse(markedWhite(day(other.getTime())));
        assertEquals(Color.WHITE, ((TextView) header(1)).getCurrentTextColor()); // readable on the dark panel
        assertEquals(Color.WHITE, day(other.getTime()).getCurrentTextColor());

        // Next, then previous twice, ends one month back; the last next click returns to this
        // month, so the cell for the other day is on screen before it is picked.
        header(2).performClick();
        assertEquals(month(1), title());
        header(0).performClick();
        header(0).performClick();
        assertEquals(month(-1), title());
        header(2).performClick();
        CheckedTextView picked = day(other.getTime());
        picked.performClick();
        assertTrue(picked.isChecked());

        // A long click on the clock opens the system date settings instead of the panel.
        clock.performLongClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingTheDateGoesBackToThisMonthAndTappingOutsideCloses() {
        clock.performClick();
        idle();
        View date = container.findViewById(R.id.lnl_partial_taskbar_date__date);
        // After next, previous, previous the panel shows last month, and a tap on the date line
        // must bring back this month; after two next clicks it must do so again.
        header(2).performClick();
        header(0).performClick();
        header(0).performClick();
        date.performClick();
        assertEquals(month(0), title());
        header(2).performClick();
        header(2).performClick();
        date.performClick();
        assertEquals(month(0), title());

        View root = container.findViewById(R.id.lnl_patial_taskbar_date__root);
        // A single ACTION_DOWN at (1, 1) on the panel's root is taken as a tap outside; after
        // idling, the calendar is no longer in the container, so the panel was removed.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertNull(container.findViewById(R.id.cdv_task_bar_date));
    }
}
