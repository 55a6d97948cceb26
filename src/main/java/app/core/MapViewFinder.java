package app.core;

import android.view.View;

/**
 * Finds the route map view under a view.
 */
public final class MapViewFinder {

    private MapViewFinder() {
    }

    public static BaseMapView find(View view, int id) {
        return (BaseMapView) view.findViewById(id);
    }
}
