package com.jaltalin.linkus.im.common.util.sys;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats used by the IM screens and the settings.
 */
public class TimeUtil {
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /** The system's 24-hour clock setting. */
    public static boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** For example "2024-05-01 14:30". */
    public static String getStringTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** getStringTime, or "2024-05-01 02:30 PM" when the system uses a 12-hour clock. */
    public static String getStringTimeFor12Or24(Context context, Date date) {
        String pattern = get24HourMode(context) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A duration as hours and minutes, e.g. 5,400,000 ms gives "01:30". */
    public static String getTimeString(long milliseconds) {
        long minutes = milliseconds / 60000;
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** True when the two times are a day or more apart. */
    public static boolean isOverOneDay(long from, long to) {
        return Math.abs(to - from) >= ONE_DAY;
    }

    /** A message time: "14:30" today, "05-01" earlier this year, "2023-05-01" before. */
    public static String getTimeShowString(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }
}
