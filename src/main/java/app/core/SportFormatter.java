package app.core;

import android.content.res.Resources;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.wear.util.UnitsUtility;

import java.util.Locale;

/**
 * Formats a workout's values and their units for the sport screens: pace in minutes per km (per
 * mile with imperial units) shown as m'ss", speed in km/h or mph, distance in km or miles.
 */
public final class SportFormatter {
    private SportFormatter() {
    }

    /** A workout's duration in ms as whole minutes, rounded. */
    public static long convertDuration(long durationMs) {
        return Math.round(durationMs / 60000.0);
    }

    /**
     * value is in the stored unit: pace in min/km, speed in km/h, distance in km.
     */
    public static String formatValue(SportDataType type, float value, boolean imperial) {
        switch (type) {
            case Pace: {
                float pace = imperial ? value * UnitsUtility.Length.METRES_PER_MILE / 1000f : value;
                int seconds = Math.round(pace * 60f);
                return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
            }
            case Speed:
            case Distance:
                return String.format(Locale.US, "%.2f", imperial ? value * 1000f / UnitsUtility.Length.METRES_PER_MILE : value);
            default:
                return String.format(Locale.US, "%.1f", value);
        }
    }

    public static String getUnit(Resources resources, boolean imperial, SportDataType type) {
        switch (type) {
            case Pace:
                return imperial ? "/mi" : "/km";
            case Speed:
                return imperial ? "mph" : "km/h";
            case Distance:
                return imperial ? "mi" : "km";
            case Calorie:
                return "kcal";
            case HeartRate:
                return "bpm";
            default:
                return "";
        }
    }
}
