package com.pelrotia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns times in milliseconds into the texts the lists and screens show, and computes the end
 * dates of room time (counted in months). Uses the default time zone and locale.
 */
public class DateTimeUtil {

    private static final String DAY = "yyyy-MM-dd";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The time of day, "HH:mm". */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** The start time of an appointment row under its day header, "HH:mm". */
    public static String formatStartTime(long millis) {
        return formatTime(millis);
    }

    /** The day header above a group of rows, e.g. "2024-05-06 Monday". */
    public static String formatDayTitle(long millis) {
        return format("yyyy-MM-dd EEEE", millis);
    }

    /** The day, "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return format(DAY, millis);
    }

    /** The day and time, "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** The day ("yyyy-MM-dd") that count months of room time end on when they start at start. */
    public static String formatEndTime(long start, int count) {
        return getEndDate(start, count);
    }

    /** The day ("yyyy-MM-dd") count months after from. */
    public static String getEndDate(long from, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        calendar.add(Calendar.MONTH, count);
        return formatDate(calendar.getTimeInMillis());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return formatDate(System.currentTimeMillis());
    }

    /** Whether day a comes before day b (both "yyyy-MM-dd"). */
    public static boolean isDateBefore(String a, String b) {
        return dateToMillis(a) < dateToMillis(b);
    }

    /** Midnight at the start of the given day ("yyyy-MM-dd") in ms, or 0 when it can't be read. */
    public static long dateToMillis(String date) {
        try {
            return new SimpleDateFormat(DAY, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
