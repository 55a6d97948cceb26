package app.core;

import com.torsazo.tickids.ui.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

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
     * The calendar day (months counted from 1) of a time in milliseconds; marked as the current day
     * when it is today.
     */
    public static Calendar fromTimestamp(long timestamp) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.Calendar now = java.util.Calendar.getInstance();
        calendar.setCurrentDay(date.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && date.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR));
        return calendar;
    }

    public static Calendar today() {
        return fromTimestamp(System.currentTimeMillis());
    }

    /**
     * Empty cells before the 1st of the month (months counted from 1) in a row that begins on
     * weekStart (a java.util.Calendar day of the week).
     */
    public static int getFirstDayOffset(int year, int month, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        return (date.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /**
     * Empty cells after the month's last day up to the end of its row.
     */
    public static int getMonthEndOffset(int year, int month, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.set(java.util.Calendar.DAY_OF_MONTH, date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        return (weekStart + 6 - date.get(java.util.Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    /**
     * The 42 days (6 rows of 7) of a month view, from the last days of the month before to the
     * first days of the month after; only the month's own days are marked current-month.
     */
    public static List<Calendar> buildMonthCalendars(int year, int month, Calendar currentDate, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, -getFirstDayOffset(year, month, weekStart));
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar calendar = new Calendar();
            calendar.setYear(date.get(java.util.Calendar.YEAR));
            calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            int dayOfWeek = date.get(java.util.Calendar.DAY_OF_WEEK);
            calendar.setWeek(dayOfWeek - 1);
            calendar.setWeekend(dayOfWeek == java.util.Calendar.SATURDAY || dayOfWeek == java.util.Calendar.SUNDAY);
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.equals(currentDate));
            days.add(calendar);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
