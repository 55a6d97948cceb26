package com.torsazo.wear.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between density-independent and physical pixels.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * For example, 20 dp on a 3.0 density screen gives 60 px.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
