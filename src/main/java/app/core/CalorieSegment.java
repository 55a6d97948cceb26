/*
 * Holds a time range together with a calorie value. toString prints the type name, the start and
 * end times, and the calorie figure to two decimals.
 */
package app.core;

import java.util.Locale;

/**
 * Calories burned segment.
 */
public class CalorieSegment extends TimeRange {
    public float calorie;

    public float getCalorie() {
        return calorie;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s: {%d-%d, calorie %.2f}", type.name(),
                startTime, endTime, calorie);
    }

    protected CalorieSegment() {
        super(null, 0L, 0L);
    }
}
