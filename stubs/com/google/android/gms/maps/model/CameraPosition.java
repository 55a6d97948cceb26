/*
 * Stand-in for Google Maps' CameraPosition (Google Play services 11.x era; maps is a service that
 * can't be had here). A plain holder of where the map camera looks: target, zoom, tilt, bearing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
