/*
 * Local-time calendar helpers built on Calendar.getInstance, so every result follows the device's
 * default time zone and locale. Day helpers clear the hour, minute, second and millisecond, and
 * same-day checks compare the year and day of year. Half-hour helpers floor the minute to 0 or 30.
 * Second-based variants widen their input to milliseconds, call the millisecond version and narrow
 * the result back to int.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils2 {
    /**
     * These constants are 86400 seconds for a day and 1800 seconds for a half hour.
     */
    public static final int SECONDS_PER_DAY =
            (int) TimeUnit.DAYS.toSeconds(1);
    public static final int SECONDS_PER_HALF_HOUR =
            (int) TimeUnit.MINUTES.toSeconds(30);

    /**
     * Uses Calendar's numbering, 1 for Sunday through 7 for Saturday.
     */
    public static int getDayOfWeek(long timestamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(timestamp));
        return instance.get(Calendar.DAY_OF_WEEK);
    }

    public static Calendar getDayStart(long timestamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        return clearTimeOfDay(instance);
    }

    /** A new Calendar at local midnight of the day that holds the instant. */
    public static Calendar getDayCalendar(long timestamp) {
        return getDayStart(timestamp);
    }

    public static boolean isSameDay(long timestamp1, long timestamp2) {
        return isSameDayMillis(timestamp1, timestamp2);
    }

    public static long getDayStartMillis(long timestamp) {
        return getDayStart(timestamp).getTimeInMillis();
    }

    /**
     * The input seconds are widened to milliseconds before the calendar math, and the local
     * midnight is narrowed back to int seconds.
     */
    public static int getDayStartSeconds(int timeSeconds) {
        Calendar instance = getDayStart(TimeUnit.SECONDS.toMillis(timeSeconds));
        return (int) TimeUnit.MILLISECONDS.toSeconds(instance.getTimeInMillis());
    }

    public static Calendar getHalfHourStart(long timestamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        return roundToHalfHour(instance);
    }

    public static int getTodayStartSeconds() {
        Calendar instance = getDayStart(System.currentTimeMillis());
        return (int) TimeUnit.MILLISECONDS.toSeconds(instance.getTimeInMillis());
    }

    public static boolean isSameDaySeconds(int timestamp1, int timestamp2) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        return isSameDayMillis(timeUnit.toMillis(timestamp1), timeUnit.toMillis(timestamp2));
    }

    public static boolean isSameDayMillis(long timestamp1, long timestamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp2);
        return isSameDay(calendar1, calendar2);
    }

    /**
     * Compares each calendar's own local fields, so calendars in different time zones can match
     * even when their instants fall on different days.
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static boolean isToday(long timestamp) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        return isSameDay(instance, Calendar.getInstance());
    }

    /**
     * Changes the calendar passed in and returns that same object, so the original time of day is
     * lost to the caller.
     */
    public static Calendar clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Also changes its argument, moving it to midnight on the 1st of the same month.
     */
    public static Calendar toMonthStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Floors rather than rounds, and returns a new calendar in the default zone, leaving the
     * argument untouched. For example, 10:47:12 gives 10:30:00 and 10:29 gives 10:00.
     */
    public static Calendar roundToHalfHour(Calendar calendar) {
        return calendarAtMinute(calendar.getTimeInMillis(), calendar.get(Calendar.MINUTE) < 30L ? 0 : 30);
    }

    /**
     * Keeps the date and hour of the instant and replaces only the minute, second and millisecond.
     */
    public static Calendar calendarAtMinute(long timestamp, int minute) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance;
    }
}
