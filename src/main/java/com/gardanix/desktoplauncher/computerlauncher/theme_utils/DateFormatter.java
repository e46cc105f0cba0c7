/*
 * Formats epoch milliseconds or Date values as 12-hour times, optionally followed by
 * day/month/year, in the device's default locale and time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    /**
     * Parallel to unitNames by index: the lengths of a year, month, day, hour, minute and second
     * in milliseconds, with a month counted as 30 days and a year as 365.
     */
    private static final List<Long> unitMillis = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));
    private static final List<String> unitNames = Arrays.asList("year", "month", "day", "hour", "minute", "second");

    /**
     * hh gives hours 01 to 12, so half past midnight prints as "12:30 AM" in an English locale.
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatTime(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(time);
    }

    /**
     * Same time pattern followed by two-digit day, two-digit month and four-digit year.
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd/MM/yyyy");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatDateTime(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
        return sdf.format(time);
    }
}
