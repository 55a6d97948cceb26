package com.torsazo.wear.util;

/**
 * A latitude/longitude pair in degrees. The datum (WGS-84, GCJ-02 or BD-09) is whatever the
 * producer used; GeoUtil converts between them.
 */
public class GeoPoint {
    private final double lat;
    private final double lng;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static GeoPoint parseFromDouble(double lat, double lng) {
        return new GeoPoint(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "GeoPoint{" + lat + "," + lng + '}';
    }
}
