/*
 * Gives the app's week, day and month array resource ids named constants. Each one equals the
 * R.array field of the same name and is read through the Resources array getters.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ArrayRes {
    /**
     * It keeps its resource's upper-case name, while the similar week arrays below remain separate
     * resources of their own.
     */
    public static final int WEEK_NAMES = R.array.WEEK_NAMES;
    public static final int day_hour_labels = R.array.day_hour_labels;
    public static final int day_hours = R.array.day_hours;
    public static final int daysOfWeek = R.array.daysOfWeek;
    public static final int month_days = R.array.month_days;
    public static final int month_labels = R.array.month_labels;
    public static final int short_week_days = R.array.short_week_days;
    public static final int week_day_names = R.array.week_day_names;
    public static final int week_days = R.array.week_days;
    public static final int week_labels = R.array.week_labels;
}
