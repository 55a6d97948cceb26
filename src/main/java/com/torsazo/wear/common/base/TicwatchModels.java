package com.torsazo.wear.common.base;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells watch models apart by the model name the watch reports, e.g. "TicWatch E3" or
 * "TicWatch Pro 4G". Names compare case-insensitively.
 */
public final class TicwatchModels {
    private static final String TICWATCH = "ticwatch";

    private TicwatchModels() {
    }

    public static boolean isTicwatch(String model) {
        return lower(model).startsWith(TICWATCH);
    }

    /**
     * The first generation reports the bare name, without a generation or series suffix.
     */
    public static boolean isTicwatch1(String model) {
        return TICWATCH.equals(lower(model).trim());
    }

    public static boolean isE2(String model) {
        return isSeries(model, "e2");
    }

    public static boolean isC2(String model) {
        return isSeries(model, "c2");
    }

    public static boolean isE3(String model) {
        return isSeries(model, "e3");
    }

    /**
     * Rover is a code name; models built on it carry it in their model name.
     */
    public static boolean isRover(String model) {
        return lower(model).contains("rover");
    }

    /**
     * Jupiter is the code name of a device; this checks the device the app runs on.
     */
    public static boolean isJupiter() {
        return lower(Build.DEVICE).contains("jupiter") || lower(Build.PRODUCT).contains("jupiter");
    }

    /**
     * Cellular models carry their network generation in the name, e.g. "TicWatch Pro 4G".
     */
    public static boolean supportTelephony(String model) {
        String name = lower(model);
        return isTicwatch(model) && (name.contains("4g") || name.contains("3g") || name.contains("lte"));
    }

    /**
     * "ticwatch e3" and "ticwatch e3 1a2b" match "e3"; "ticwatch e3x" doesn't.
     */
    private static boolean isSeries(String model, String series) {
        String name = lower(model).trim();
        String prefix = TICWATCH + " " + series;
        return name.equals(prefix) || name.startsWith(prefix + " ");
    }

    private static String lower(String s) {
        return TextUtils.isEmpty(s) ? "" : s.toLowerCase(Locale.US);
    }
}
