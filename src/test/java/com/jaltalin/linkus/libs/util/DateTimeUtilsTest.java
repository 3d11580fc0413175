/*
 * Checks DateTimeUtils's time and duration formatters under Robolectric, switching the system
 * 12/24 hour setting through Settings.System. Call times are built from a Calendar on the current
 * day, so today, yesterday and older days are relative to when the test runs. Expected weekday and
 * date strings come from SimpleDateFormat in the US locale.
 */
package com.jaltalin.linkus.libs.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * How call logs, call details and recordings show times and durations.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callLogShowsTimeTodayThenYesterdayThenWeekdayThenDate() {
        Calendar call = Calendar.getInstance();
        call.set(Calendar.HOUR_OF_DAY, 13);
        call.set(Calendar.MINUTE, 5);
        // formatSmartTime follows TIME_12_24: 13:05 in 24-hour mode and 01:05 PM in 12-hour mode.
        clock("24");
        assertEquals("13:05", smartTime(call));
        clock("12");
        assertEquals("01:05 PM", smartTime(call));

        // Stepping back 1, then 3, then 30 days in total gives "Yesterday", then the weekday name,
        // then the date with a trailing space.
        call.add(Calendar.DATE, -1);
        assertEquals("Yesterday", smartTime(call));
        call.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(call.getTime()), smartTime(call));
        call.add(Calendar.DATE, -27);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(call.getTime()), smartTime(call));
    }

    @Test
    public void callDetailAddsTheDateOnlyForOtherDays() {
        clock("24");
        Calendar call = Calendar.getInstance();
        call.set(Calendar.HOUR_OF_DAY, 8);
        call.set(Calendar.MINUTE, 7);
        call.set(Calendar.SECOND, 9);
        // A time from today also shows seconds, with no date.
        assertEquals("08:07:09", DateTimeUtils.formatDateSmart(context, call.getTime()));
        call.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(call.getTime()) + "08:07:09",
                DateTimeUtils.formatDateSmart(context, call.getTime()));
    }

    @Test
    public void durationsPadEachField() {
        // formatDurationShort leaves out hours below one hour: 75 s is 1 min 15 s, so 01:15, while
        // 3725 s is 1 h 2 min 5 s, so 01:02:05.
        assertEquals("00:05", DateTimeUtils.formatDurationShort(5));
        assertEquals("01:15", DateTimeUtils.formatDurationShort(75));
        assertEquals("10:00", DateTimeUtils.formatDurationShort(600));
        assertEquals("01:02:05", DateTimeUtils.formatDurationShort(3725));
        assertEquals("00:00:05", DateTimeUtils.formatDurationPadded(5));
        assertEquals("00:01:15", DateTimeUtils.formatDurationPadded(75));
        // formatDurationPadded always shows hours; 360000 s is 100 h, so the hour field grows to
        // three digits.
        assertEquals("100:00:00", DateTimeUtils.formatDurationPadded(360000));
    }

    private void clock(String hours) {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, hours);
    }

    private String smartTime(Calendar call) {
        // formatSmartTime takes the start time both as local text and as epoch seconds, which is
        // the milliseconds divided by 1000.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(call.getTime());
        return DateTimeUtils.formatSmartTime(context, start, call.getTimeInMillis() / 1000);
    }
}
