package com.torsazo.wear.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for device features.
 */
public final class FeatureUtil {
    private FeatureUtil() {
    }

    /** True if the device can make phone calls (has the telephony feature). */
    public static boolean supportTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
