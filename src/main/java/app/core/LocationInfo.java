/*
 * Holds a fix's latitude and longitude in degrees. Both values are final, so an instance never
 * changes once built.
 */
package app.core;

import android.location.Location;

/**
 * The coordinates of a location fix.
 */
public class LocationInfo {
    private final double latitude;
    private final double longitude;

    /**
     * Takes the values as given, with no range checks.
     */
    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Null for no fix. */
    public static LocationInfo from(Location location) {
        return location == null ? null : new LocationInfo(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
