/*
 * Wraps a Baidu TextureMapView in a RouteMap and, while resumed with fine-location permission,
 * takes GPS fixes. Each fix adds its distance from the previous fix, appends a route point and
 * hands every listener the route, speed and total distance. onPause and onDestroy stop the
 * updates; release clears listeners and route.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.TextureMapView;
import com.torsazo.companion.map.RouteMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The map a workout's route is shown on, and the phone's GPS that tracks the route while the map
 * is resumed. A listener hears every new point with the route so far, the speed and the distance
 * covered; a listener that is a {@link RouteMap.OnReadyListener} is also handed the map.
 */
public class BaseMapView extends FrameLayout implements LocationListener {

    public interface Listener {
        void onLocationUpdate(List<RoutePoint> routePoints, float speed, double distance);
    }

    public final RouteMap routeMap;
    /**
     * Notified through a copy, so a listener may add or remove listeners during its callback.
     */
    public final List<Listener> listeners = new ArrayList<>();
    public final List<RoutePoint> routePoints = new ArrayList<>();
    /**
     * Metres summed over consecutive fixes; fixes 3 m and then 4 m apart give 7, not the straight
     * distance from the start.
     */
    public double distance;
    /**
     * Null before the first fix and after release, so that fix adds no distance.
     */
    private Location lastLocation;

    public BaseMapView(Context context) {
        this(context, null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureMapView mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        routeMap = new RouteMap(mapView);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        // The map exists from construction, so a ready listener gets it at once.
        if (listener instanceof RouteMap.OnReadyListener) {
            ((RouteMap.OnReadyListener) listener).onMapReady(routeMap);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void onResume() {
        routeMap.mapView.onResume();
        // Without the permission no updates are requested and the route stops growing.
        if (getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this,
                    Looper.getMainLooper());
        }
    }

    public void onPause() {
        routeMap.mapView.onPause();
        // Route and distance survive a pause, so the first fix after resuming adds one straight
        // step across the gap.
        locationManager().removeUpdates(this);
    }

    public void onDestroy() {
        locationManager().removeUpdates(this);
    }

    /**
     * Drops the listeners and the route tracked so far.
     */
    public void release() {
        listeners.clear();
        routePoints.clear();
        distance = 0;
        lastLocation = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        routePoints.add(new RoutePoint(location.getLatitude(), location.getLongitude()));
        for (Listener listener : new ArrayList<>(listeners)) {
            // Each listener gets its own copy of the route, so changing it touches neither this
            // list nor other listeners.
            listener.onLocationUpdate(new ArrayList<>(routePoints), location.getSpeed(), distance);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
