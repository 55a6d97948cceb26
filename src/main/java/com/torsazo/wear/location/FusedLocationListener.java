package com.torsazo.wear.location;

/**
 * Receives the results of a fused location request: each new location, or the error that came
 * in its place.
 */
public interface FusedLocationListener {
    void onLocationChanged(FusedLocationInfo location);

    void onLocationError(int errorCode, String errorMsg);
}
