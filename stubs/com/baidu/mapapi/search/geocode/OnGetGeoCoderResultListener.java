/*
 * STAND-IN for the Baidu map search service (geocoding, suggestions), which is not served here.
 * Only the members that the app calls. Every request is answered, on the main thread, with an
 * empty "not found" result.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
