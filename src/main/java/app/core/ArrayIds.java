package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class ArrayIds {
    public static final int family_member = R.array.family_member;
    public static final int grade_options = R.array.grade_options;
    public static final int months = R.array.months;
    public static final int time_labels = R.array.time_labels;
    public static final int weekdays = R.array.weekdays;
}
