/*
 * STAND-IN for the Baidu map search service (geocoding, suggestions), which is not served here.
 * Only the members that the app calls. Every request is answered, on the main thread, with an
 * empty "not found" result.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    public static final int RESULT_NOT_FOUND = 1;

    public int error = RESULT_NOT_FOUND;
    LatLng location;
    String address;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
