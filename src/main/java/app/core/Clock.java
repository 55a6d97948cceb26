package app.core;

/**
 * Times of the health history.
 */
public interface Clock {
    /**
     * The start of the first day the history screens can show; loading older months stops there.
     */
    static long getHistoryStartMillis() {
        return DateUtils.getStartCalendar().getTimeInMillis();
    }
}
