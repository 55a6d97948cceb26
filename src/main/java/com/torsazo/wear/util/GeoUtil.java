package com.torsazo.wear.util;

/**
 * Datum conversions between GPS (WGS-84), "Mars" (GCJ-02, used by Chinese map services) and
 * Baidu (BD-09) coordinates, and great-circle distances.
 */
public final class GeoUtil {
    private static final double EARTH_RADIUS = 6378137.0;
    // Krasovsky 1940 ellipsoid, the reference of GCJ-02.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private GeoUtil() {
    }

    /**
     * Points outside China have no offset, so they come back unchanged.
     */
    public static GeoPoint convertGPSToMarsGeo(GeoPoint gps) {
        if (outOfChina(gps.getLat(), gps.getLng())) {
            return gps;
        }
        double[] d = offset(gps.getLat(), gps.getLng());
        return new GeoPoint(gps.getLat() + d[0], gps.getLng() + d[1]);
    }

    /**
     * Inverts convertGPSToMarsGeo by iteration; the error is far below a metre.
     */
    public static GeoPoint convertMarsGeoToGPS(GeoPoint mars) {
        if (outOfChina(mars.getLat(), mars.getLng())) {
            return mars;
        }
        double lat = mars.getLat();
        double lng = mars.getLng();
        for (int i = 0; i < 5; i++) {
            double[] d = offset(lat, lng);
            lat = mars.getLat() - d[0];
            lng = mars.getLng() - d[1];
        }
        return new GeoPoint(lat, lng);
    }

    public static GeoPoint convertMarsGeoToBaiduGeo(GeoPoint mars) {
        double x = mars.getLng();
        double y = mars.getLat();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new GeoPoint(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static GeoPoint convertGPSToBaiduGeo(GeoPoint gps) {
        return convertMarsGeoToBaiduGeo(convertGPSToMarsGeo(gps));
    }

    /**
     * Haversine distance in metres between two points given as longitude, latitude pairs.
     */
    public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * The GCJ-02 offset {dLat, dLng} in degrees for a WGS-84 point.
     */
    private static double[] offset(double lat, double lng) {
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
