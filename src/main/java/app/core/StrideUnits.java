package app.core;

import android.content.Context;

/**
 * The unit of a step length: centimetres, or inches with imperial units.
 */
public final class StrideUnits {
    private StrideUnits() {
    }

    public static String getUnit(Context context, boolean imperial) {
        return imperial ? "in" : "cm";
    }
}
