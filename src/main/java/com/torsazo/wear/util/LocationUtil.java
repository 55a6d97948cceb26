package com.torsazo.wear.util;

/**
 * Distances between coordinates, in metres.
 */
public final class LocationUtil {
    private static final double EARTH_RADIUS = 6370996.81;

    private LocationUtil() {
    }

    /**
     * Flat-earth approximation for nearby points, given as longitude, latitude pairs. Cheaper
     * than getDistance and close enough within a few kilometres.
     */
    public static double getShortDistance(double lng1, double lat1, double lng2, double lat2) {
        double dx = Math.toRadians(normalizeLongitudeDelta(lng1 - lng2));
        double dy = Math.toRadians(lat1 - lat2);
        double x = EARTH_RADIUS * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * dx;
        double y = EARTH_RADIUS * dy;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Great-circle distance for points given as latitude, longitude pairs.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double h = Math.sin((radLat2 - radLat1) / 2) * Math.sin((radLat2 - radLat1) / 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.sin(Math.toRadians(lng2 - lng1) / 2) * Math.sin(Math.toRadians(lng2 - lng1) / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static double normalizeLongitudeDelta(double delta) {
        if (delta > 180) {
            return delta - 360;
        }
        if (delta < -180) {
            return delta + 360;
        }
        return delta;
    }
}
