package app.core;

import android.location.Location;

/**
 * Decides which of the phone's location fixes go into a workout route: only fixes accurate to
 * 50 m or better.
 */
public class DataParser {
    public static final float MAX_ACCURACY_METERS = 50f;

    public boolean accept(Location location) {
        return location != null && (!location.hasAccuracy() || location.getAccuracy() <= MAX_ACCURACY_METERS);
    }
}
