package app.core;

import com.torsazo.ticwear.apps.calendar.EventRecurrence;

import java.util.Calendar;

/**
 * Expands a COUNT-limited recurrence from its start to tell how many of its occurrences have not
 * started yet. Each step moves one INTERVAL of FREQ; BY* parts are not expanded.
 */
public final class RecurrenceUtil {

    private RecurrenceUtil() {
    }

    /**
     * COUNT minus the occurrences that started before now, never below 0. With no COUNT, or no
     * known start, nothing can be said to have passed and COUNT (0 for an open rule) is returned.
     */
    public static int remainingOccurrences(EventRecurrence recurrence) {
        return remainingOccurrences(recurrence, System.currentTimeMillis());
    }

    static int remainingOccurrences(EventRecurrence recurrence, long now) {
        int count = recurrence.count;
        if (count <= 0 || recurrence.startDate <= 0) {
            return count;
        }
        int interval = recurrence.interval > 0 ? recurrence.interval : 1;
        Calendar occurrence = Calendar.getInstance();
        occurrence.setTimeInMillis(recurrence.startDate);
        int passed = 0;
        while (passed < count && occurrence.getTimeInMillis() < now) {
            passed++;
            occurrence.add(calendarField(recurrence.freq), interval);
        }
        return count - passed;
    }

    private static int calendarField(int freq) {
        switch (freq) {
            case EventRecurrence.SECONDLY: return Calendar.SECOND;
            case EventRecurrence.MINUTELY: return Calendar.MINUTE;
            case EventRecurrence.HOURLY: return Calendar.HOUR_OF_DAY;
            case EventRecurrence.WEEKLY: return Calendar.WEEK_OF_YEAR;
            case EventRecurrence.MONTHLY: return Calendar.MONTH;
            case EventRecurrence.YEARLY: return Calendar.YEAR;
            default: return Calendar.DAY_OF_MONTH;
        }
    }
}
