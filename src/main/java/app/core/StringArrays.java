package app.core;

import com.torsazo.companion.R;

/**
 * String arrays of the weekly sleep record chart.
 */
public final class StringArrays {
    public static final int WEEKDAYS = R.array.WEEKDAYS;
}
