/*
 * Turns timestamps, Date objects and elapsed-second counts into display strings using the default
 * locale and time zone. formatSmartTime picks today's clock time, a "yesterday" label, a weekday
 * name or a date prefix for a seconds timestamp. The clock-time helpers follow the system
 * 12/24-hour setting through isTwentyFourHourFormat and wrap 12-hour text in AM/PM resource
 * strings. Most formatters build a new SimpleDateFormat per call. formatTimestamp and
 * formatTimestampSeconds share one instance per thread, which clearThreadDateFormat discards.
 */
package com.jaltalin.linkus.libs.util;

import android.content.Context;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time utils class
 */
public class DateTimeUtils {

    //Store weeks resource ID in order
    private final static int[] WEEKDAY_RES_IDS = new int[]{R.string.public_sun, R.string.public_mon, R.string.public_tue,
            R.string.public_wed, R.string.public_thu, R.string.public_fri, R.string.public_sat};

    //Solve the unsafe SimpleDateFormat thread problem
    private static final ThreadLocal<DateFormat> threadDateFormat = new ThreadLocal<>();

    /**
     * Get the intelligent time display format
     *
     * @param context         Context
     * @param startTime       The start time
     * @param acceptDelayTime The answer time
     * @return Formatted time display
     */
    public static String formatSmartTime(Context context, String startTime, long acceptDelayTime) {
        // Stays empty when no branch matches or an exception is thrown, and an empty value selects
        // the startTime fallback at the end.
        String smartTime = "";
        try {
            Calendar pCal = Calendar.getInstance(Locale.getDefault());
            Calendar yesCal = Calendar.getInstance(Locale.getDefault());
            yesCal.add(Calendar.DATE, -1);

            // acceptDelayTime is in seconds, and multiplying by 1000 gives the milliseconds that
            // Date expects.
            Date date = new Date(acceptDelayTime * 1000);
            Calendar otherCal = Calendar.getInstance(Locale.getDefault());
            otherCal.setTime(date);

            int subYear = otherCal.get(Calendar.YEAR) - pCal.get(Calendar.YEAR);
            // On the same calendar day, the clock time shown comes from parsing startTime, not
            // from acceptDelayTime, so startTime must follow yyyy-MM-dd HH:mm:ss. If it does not
            // parse, parseDate yields null, Calendar.setTime throws, and the catch below leads to
            // the fallback.
            if (subYear == 0 && otherCal.get(Calendar.DAY_OF_YEAR) == pCal.get(Calendar.DAY_OF_YEAR)) {// The same day
                smartTime = DateTimeUtils.formatTimeOfDay(context, DateTimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"));
            } else if (otherCal.get(Calendar.YEAR) == yesCal.get(Calendar.YEAR) &&
                    otherCal.get(Calendar.DAY_OF_YEAR) == yesCal.get(Calendar.DAY_OF_YEAR)) {
                // yesCal is the current time minus one calendar day, so matching both its year and
                // day-of-year also catches yesterday across New Year, for example now on day 1 and
                // the other date on the last day of the previous year.
                smartTime = context.getResources().getString(R.string.public_yesterday);
            } else {
                // Compares day-of-year numbers within the same year.
                if (subYear == 0 && Math.abs(pCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) < 7) {
                    // The nested loops only find the index equal to otherCal's DAY_OF_WEEK.
                    // Calendar numbers Sunday as 1, so that index minus one selects the matching
                    // WEEKDAY_RES_IDS entry; for example, Wednesday (4) picks public_wed. The
                    // absolute difference means dates on either side of today within 7 days get a
                    // weekday name.
                    for (int weekIndex = 1; weekIndex <= 7; weekIndex++) {
                        if (pCal.get(Calendar.DAY_OF_WEEK) == weekIndex) {
                            for (int dayIndex = 1; dayIndex <= 7; dayIndex++) {
                                if (otherCal.get(Calendar.DAY_OF_WEEK) == dayIndex) {
                                    smartTime = context.getResources().getString(WEEKDAY_RES_IDS[dayIndex - 1]);
                                }
                            }
                        }
                    }
                } else if (Math.abs(subYear) == 1) {
                    // In adjacent years, a short gap across New Year shows up as a large
                    // day-of-year difference. The leap-year test on otherCal's year sets the year
                    // length used for the threshold.
                    if ((otherCal.get(Calendar.YEAR) % 4 == 0 && otherCal.get(Calendar.YEAR) % 100 != 0)
                            || otherCal.get(Calendar.YEAR) % 400 == 0) {
                        // For a 366-day year, a difference of at least 359 means an actual gap of
                        // 366 minus the difference, which is at most 7 days. Example: other on day
                        // 363 and now on day 3 give a difference of 360 and a gap of 6, so a
                        // weekday name is shown.
                        if (Math.abs(pCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) >= 359) {
                            for (int weekIndex = 1; weekIndex <= 7; weekIndex++) {
                                if (pCal.get(Calendar.DAY_OF_WEEK) == weekIndex) {
                                    for (int dayIndex = 1; dayIndex <= 7; dayIndex++) {
                                        if (otherCal.get(Calendar.DAY_OF_WEEK) == dayIndex) {
                                            smartTime = context.getResources().getString(WEEKDAY_RES_IDS[dayIndex - 1]);
                                        }
                                    }
                                }
                            }
                        } else if (Math.abs(pCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) == 365) {
                            smartTime = context.getResources().getString(R.string.public_yesterday);
                        }
                    } else {
                        // For a 365-day year the threshold is 358, again meaning a gap of at most
                        // 7. Example: other on day 362 and now on day 2 give a difference of 360
                        // and a gap of 5.
                        if (Math.abs(pCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) >= 358) {
                            for (int weekIndex = 1; weekIndex <= 7; weekIndex++) {
                                if (pCal.get(Calendar.DAY_OF_WEEK) == weekIndex) {
                                    for (int dayIndex = 1; dayIndex <= 7; dayIndex++) {
                                        if (otherCal.get(Calendar.DAY_OF_WEEK) == dayIndex) {
                                            smartTime = context.getResources().getString(WEEKDAY_RES_IDS[dayIndex - 1]);
                                        }
                                    }
                                }
                            }
                        } else if (Math.abs(pCal.get(Calendar.DAY_OF_YEAR) - otherCal.get(Calendar.DAY_OF_YEAR)) == 364) {
                            smartTime = context.getResources().getString(R.string.public_yesterday);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors, including the null date from an unparsable startTime, are only printed, and
            // smartTime then stays empty.
            e.printStackTrace();
        }

        // The fallback is the first 11 characters of startTime, which for the yyyy-MM-dd HH:mm:ss
        // layout is the date part plus its trailing space. startTime must not be null, since
        // length() is called here outside the try.
        if (smartTime.equals("")) {
            if (startTime.length() > 11) {
                smartTime = startTime.substring(0, 11);
            } else {
                smartTime = startTime;
            }
        }
        return smartTime;
    }

    /**
     * Format the current time with milliseconds
     *
     * @return string like [2016-06-08 12:00:00.000]
     */
    public static String formatNowWithMillis() {
        // The pattern ends with two spaces, so they appear at the end of every result. A new
        // formatter per call shares no state between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS  ", Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Instantiate the SimpleDateFormat
     *
     * @return DateFormat
     */
    private static DateFormat getThreadDateFormat() {
        // Lazily creates one formatter per calling thread and logs the thread on first use. Later
        // calls on that thread reuse it until clearThreadDateFormat removes it. It keeps the
        // default locale and time zone that were in force when it was created.
        DateFormat dateFormat = threadDateFormat.get();
        if (dateFormat == null) {
            Logger.log("create new SimpleDateFormat:" + Thread.currentThread().toString());
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            threadDateFormat.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * Format the date, return format yyyy-MM-dd HH:mm:ss
     *
     * @param context Context
     * @param date    The date that you want to format
     */
    public static String formatDateAndTime(Context context, Date date) {
        // The date part carries its own trailing space. In 12-hour mode the time part is the AM/PM
        // resource text, so the result is not always plain yyyy-MM-dd HH:mm:ss.
        return formatDate(date, "yyyy-MM-dd ") + formatTimeWithSeconds(context, date);
    }

    /**
     * Format the timestamp
     *
     * @param timestamp Timestamp
     * @return Format date, eg:2019-08-15 08:08:08
     */
    public static String formatTimestamp(long timestamp) {
        // timestamp is in milliseconds, whereas formatTimestampSeconds takes seconds.
        return DateTimeUtils.getThreadDateFormat().format(new Date(timestamp));
    }

    /**
     * Return the time in 12 hour format with AM/PM, if 24 hour system, directly return the time, return format 08:00
     *
     * @param context Context
     * @param date    Date
     * @return Time
     */
    public static String formatTimeOfDay(Context context, Date date) {
        // A Calendar in the default time zone supplies the 0–23 hour that decides between AM and
        // PM.
        Calendar localCondition = Calendar.getInstance();
        localCondition.setTime(date);

        SimpleDateFormat dataFormatLowCase = new SimpleDateFormat("hh:mm", Locale.getDefault());
        // A null context counts as 24-hour, so the AM/PM branches, which need the context for
        // resources, are not reached with null.
        if (isTwentyFourHourFormat(context)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return dataFormat.format(date);
        }
        int hour = localCondition.get(Calendar.HOUR_OF_DAY);
        // The hh:mm text is passed as the argument of the AM/PM string resource. For example,
        // 13:05 formats as 01:05 inside public_pm, and 00:30 becomes 12:30 inside public_am.
        if (hour >= 0 && hour < 12) {
            return context.getString(R.string.public_am, dataFormatLowCase.format(date));
        } else if (24 > hour && hour >= 12) {
            return context.getString(R.string.public_pm, dataFormatLowCase.format(date));
        }
        return "";
    }

    /**
     * Return the time in 12 hour format with AM/PM, if 24 hour system, directly return the time, return format 08:00:00
     *
     * @param context Context
     * @param date    Date
     * @return Time
     */
    public static String formatTimeWithSeconds(Context context, Date date) {
        Calendar localCondition = Calendar.getInstance();
        localCondition.setTime(date);

        // Same steps as formatTimeOfDay with seconds added; for example, 13:05:09 becomes 01:05:09
        // inside public_pm.
        SimpleDateFormat dataFormatLowCase = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
        if (isTwentyFourHourFormat(context)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return dataFormat.format(date);
        }
        int hour = localCondition.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 12) {
            return context.getString(R.string.public_am, dataFormatLowCase.format(date));
        } else if (24 > hour && hour >= 12) {
            return context.getString(R.string.public_pm, dataFormatLowCase.format(date));
        }
        return "";
    }


    /**
     * Returns a string symbol, including hours, minutes, seconds
     *
     * @return hh::mm::ss
     */
    public static String formatDurationPadded(int elapse) {
        // elapse counts seconds, and the branches below pad each field to two digits; hours simply
        // grow past two digits. For example, 5 gives 00:00:05 and 42 gives 00:00:42.
        if (elapse < 10) {
            return "00:00:0" + elapse;
        } else {
            if (elapse < 60) {
                return "00:00:" + elapse;
            } else {
                if (elapse < 60 * 60) {
                    // Under an hour, 754 s gives minute 12 and second 34, which becomes 00:12:34.
                    int minute = elapse / 60;
                    int second = elapse - (minute * 60);
                    if (minute < 10) {
                        if (second < 10) {
                            return "00:" + "0" + minute + ":" + "0" + second;
                        } else {
                            return "00:" + "0" + minute + ":" + second;
                        }
                    } else {
                        if (second < 10) {
                            return "00:" + minute + ":" + "0" + second;
                        } else {
                            return "00:" + minute + ":" + second;
                        }
                    }
                } else {
                    // From one hour up, 3725 s gives hour 1, minute (3725 − 3600) / 60 = 2 and
                    // second 5, so 01:02:05. 360000 s gives 100:00:00.
                    int hour = elapse / 3600;
                    int minute = (elapse - hour * 3600) / 60;
                    int second = elapse - hour * 3600 - minute * 60;
                    if (hour < 10) {
                        if (minute < 10) {
                            if (second < 10) {
                                return "0" + hour + ":" + "0" + minute + ":" + "0" + second;
                            } else {
                                return "0" + hour + ":" + "0" + minute + ":" + second;
                            }
                        } else {
                            if (second < 10) {
                                return "0" + hour + ":" + minute + ":" + "0" + second;
                            } else {
                                return "0" + hour + ":" + minute + ":" + second;
                            }
                        }
                    } else {
                        if (minute < 10) {
                            if (second < 10) {
                                return hour + ":" + "0" + minute + ":" + "0" + second;
                            } else {
                                return hour + ":" + "0" + minute + ":" + second;
                            }
                        } else {
                            if (second < 10) {
                                return hour + ":" + minute + ":" + "0" + second;
                            } else {
                                return hour + ":" + minute + ":" + second;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns mm:ss, or hh:mm:ss when the duration reaches an hour
     */
    public static String formatDurationShort(int elapse) {
        // Uses the same arithmetic as formatDurationPadded but omits the hour field below one
        // hour. For example, 5 gives 00:05, 75 gives 01:15 and 3725 gives 01:02:05.
        if (elapse < 10) {
            return "00:0" + elapse;
        } else {
            if (elapse < 60) {
                return "00:" + elapse;
            } else {
                if (elapse < 60 * 60) {
                    int minute = elapse / 60;
                    int second = elapse - (minute * 60);
                    if (minute < 10) {
                        if (second < 10) {
                            return "0" + minute + ":" + "0" + second;
                        } else {
                            return "0" + minute + ":" + second;
                        }
                    } else {
                        if (second < 10) {
                            return minute + ":" + "0" + second;
                        } else {
                            return minute + ":" + second;
                        }
                    }
                } else {
                    int hour = elapse / 3600;
                    int minute = (elapse - hour * 3600) / 60;
                    int second = elapse - hour * 3600 - minute * 60;
                    if (hour < 10) {
                        if (minute < 10) {
                            if (second < 10) {
                                return "0" + hour + ":" + "0" + minute + ":" + "0" + second;
                            } else {
                                return "0" + hour + ":" + "0" + minute + ":" + second;
                            }
                        } else {
                            if (second < 10) {
                                return "0" + hour + ":" + minute + ":" + "0" + second;
                            } else {
                                return "0" + hour + ":" + minute + ":" + second;
                            }
                        }
                    } else {
                        if (minute < 10) {
                            if (second < 10) {
                                return hour + ":" + "0" + minute + ":" + "0" + second;
                            } else {
                                return hour + ":" + "0" + minute + ":" + second;
                            }
                        } else {
                            if (second < 10) {
                                return hour + ":" + minute + ":" + "0" + second;
                            } else {
                                return hour + ":" + minute + ":" + second;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Convert seconds to whole days
     *
     * @param time The time in seconds
     * @return Number of days
     */
    public static String formatDays(long time) {
        // Integer division drops partial days, so 172799 s gives 1 and 172800 s gives 2. The long
        // quotient is cast to int before conversion.
        return String.valueOf((int) (time / (24 * 60 * 60)));
    }

    /**
     * Remove the DateFormat bound to the current thread
     */
    public static void clearThreadDateFormat() {
        // Discards only the calling thread's cached formatter. The next formatTimestamp or
        // formatTimestampSeconds call on this thread builds a new one with the then-current
        // default locale and time zone.
        threadDateFormat.remove();
    }

    /**
     * Format to yyyy-MM-dd HH:mm:ss
     *
     * @param time Time
     * @return The format time, eg yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestampSeconds(long time) {
        // time is in seconds, unlike formatTimestamp, so 1 becomes 1000 ms after the epoch,
        // rendered in the default time zone.
        return DateTimeUtils.getThreadDateFormat().format(new Date(time * 1000));
    }

    /**
     * According to the given pattern format date, for example, formatDate (the date, “yyyy-MM-dd HH: mm: ss”);
     *
     * @param date      The date object
     * @param formatStr The format of the date
     * @return The formatted date
     */
    public static String formatDate(Date date, String formatStr) {
        // Builds a new formatter each call, so any pattern works and no formatter is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Date string to date
     *
     * @param strDate   Date string
     * @param formatStr Format
     * @return Date object
     */
    public static Date parseDate(String strDate, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
        Date newDate = null;
        try {
            // Parsing starts at the beginning of strDate, and text after a complete match is
            // ignored. A failure is printed and null is returned, which callers must handle.
            newDate = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * Inspection system is the 24 hour system
     *
     * @param context Context
     * @return Is 24 hour system true
     */
    public static boolean isTwentyFourHourFormat(Context context) {
        if (context != null) {
            return android.text.format.DateFormat.is24HourFormat(context);
        }
        // Without a context the result is true, which sends callers down the 24-hour path.
        return true;
    }

    /**
     * Format the date to yyyy-MM-dd HH:mm:ss, if the time is today, then yyyy-MM-dd can be ignored
     *
     * @param context Context
     * @param date    The date
     * @return Format date, eg:2019-08-15 08:08:08
     */
    public static String formatDateSmart(Context context, Date date) {
        Calendar pCal = Calendar.getInstance(Locale.getDefault());
        Calendar otherCal = Calendar.getInstance(Locale.getDefault());
        otherCal.setTime(date);
        // Both the year and the day-of-year must match to count as today. For example, the same
        // day-of-year one year earlier fails the year test and gets the date prefix.
        boolean isYearCurrent = (otherCal.get(Calendar.YEAR) == pCal.get(Calendar.YEAR));
        boolean isDayCurrent = (otherCal.get(Calendar.DAY_OF_YEAR) == pCal.get(Calendar.DAY_OF_YEAR));
        if (isYearCurrent && isDayCurrent) {
            return formatTimeWithSeconds(context, date);
        } else {
            return formatDate(date, "yyyy-MM-dd ") + formatTimeWithSeconds(context, date);
        }
    }
}
