/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            MapStatus.Builder b = new MapStatus.Builder(current).zoom(status.zoom);
            if (status.target != null) {
                b.target(status.target);
            }
            return b.build();
        }
        return new MapStatus.Builder(current).target(target).build();
    }
}
