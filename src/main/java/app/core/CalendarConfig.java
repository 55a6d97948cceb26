package app.core;

/**
 * The start of the health calendars: the week calendar's first day is the same day the history
 * view models start their list of days from, so a calendar position is a page position.
 */
public final class CalendarConfig {
    private CalendarConfig() {
    }

    public static long getDefault() {
        return DateUtils.getStartCalendar().getTimeInMillis();
    }
}
