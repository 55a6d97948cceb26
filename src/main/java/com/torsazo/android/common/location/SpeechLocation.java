package com.torsazo.android.common.location;

import app.core.LocationInfo;

/**
 * A location fix as the location service hands it on: the coordinates, the address text and the
 * time of the fix (ISO 8601).
 */
public class SpeechLocation {
    private final LocationInfo locationInfo;
    private final String address;
    private final String time;

    public SpeechLocation(LocationInfo locationInfo, String address, String time) {
        this.locationInfo = locationInfo;
        this.address = address;
        this.time = time;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }
}
