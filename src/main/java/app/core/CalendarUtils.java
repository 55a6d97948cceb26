package app.core;

import com.torsazo.tickids.ui.calendarview.Calendar;

/**
 * Day arithmetic for the kids-watch calendar's dates.
 */
public class CalendarUtils {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * Whole days from the second date to the first: positive when the first is later.
     */
    public static int daysBetween(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return 0;
        }
        // Rounded, so a day shortened or lengthened by a clock change still counts as one.
        return (int) Math.round((first.getTimeOfDayStart() - second.getTimeOfDayStart()) / (double) ONE_DAY);
    }

    /**
     * The calendar day (months counted from 1) of a time in milliseconds.
     */
    public static Calendar fromTimestamp(long timestamp) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
