package app.core;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the health history: the first day the history screens list, and day starts.
 */
public final class DateUtils {
    /** The history screens list days from this date (local time). */
    private static final int START_YEAR = 2015;

    private DateUtils() {
    }

    /**
     * A new Calendar at local midnight of the first day of the health history.
     */
    public static Calendar getStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR, Calendar.JANUARY, 1);
        return calendar;
    }

    /**
     * Local midnight of the day that holds date.
     */
    public static Date startOfDay(Date date) {
        return TimeUtils2.getDayStart(date.getTime()).getTime();
    }

    /** A time a device gave in UTC seconds, as local text of the pattern. */
    public static String format(long utcSeconds, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(new Date(utcSeconds * 1000L));
    }

    /** A day as the profile keeps a birthday: yyyy.MM.dd. */
    public static String formatDate(int year, int month, int day) {
        return String.format(java.util.Locale.US, "%04d.%02d.%02d", year, month, day);
    }

    /** A device's time zone (hex: quarter hours from UTC, plus 48) as hours from UTC. */
    public static float parseTimeZone(String hex) {
        return (Integer.parseInt(hex, 16) - 48) / 4f;
    }
}
