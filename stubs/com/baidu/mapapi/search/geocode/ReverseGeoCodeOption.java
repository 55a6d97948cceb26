/*
 * STAND-IN for the Baidu map search service (geocoding, suggestions), which is not served here.
 * Only the members that the app calls. Every request is answered, on the main thread, with an
 * empty "not found" result.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
