/*
 * STAND-IN for the Baidu location SDK, which is not served here. Only the members that the app
 * calls. A fix comes from the platform LocationManager (last known position of any provider);
 * there is no address lookup.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private int locType = TypeServerError;
    private Address address = new Address(null, null, null);

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getStreet() {
        return address.street;
    }
}
