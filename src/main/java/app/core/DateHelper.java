package app.core;

import java.util.Calendar;
import java.util.Date;

/** Month bounds and the day of month of a date, in the default time zone. */
public final class DateHelper {
    private DateHelper() {
    }

    /** The first instant of the date's month. */
    public static Date getMonthStart(Date date) {
        Calendar calendar = TimeUtils2.getDayStart(date.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /** The last instant of the date's month. */
    public static Date getMonthEnd(Date date) {
        Calendar calendar = TimeUtils2.getDayStart(getMonthStart(date).getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /** The day of month, 1 for the first. */
    public static int getDayIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
