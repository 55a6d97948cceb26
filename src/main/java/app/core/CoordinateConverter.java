package app.core;

/**
 * Turns the kids map's Baidu (BD-09) coordinates into the GCJ-02 ones that other map apps in
 * China take; outside China the coordinates need no change.
 */
public final class CoordinateConverter {
    private CoordinateConverter() {
    }

    public static class LatNLon {
        public final double lat;
        public final double lon;

        public LatNLon(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static boolean needsNoConversion(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** A value as a longitude: wrapped into [-180, 180). */
    public static double toLongitude(double value) {
        return ((value + 180) % 360 + 360) % 360 - 180;
    }

    /** A value as a latitude: held within [-90, 90]. */
    public static double toLatitude(double value) {
        return Math.max(-90, Math.min(90, value));
    }

    public static LatNLon convert(double lat, double lng) {
        ThirdPartyMapUtils.GeoPoint2 point = ThirdPartyMapUtils.bd09ToGcj02(ThirdPartyMapUtils.GeoPoint2.create(lat, lng));
        return new LatNLon(point.getLat(), point.getLng());
    }
}
