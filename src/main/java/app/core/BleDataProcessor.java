/*
 * The route is kept in a list guarded by this object's lock. start clears it and subscribes to GPS
 * fixes on the main looper; each fix that the parser accepts is appended, and stop unsubscribes
 * but keeps the route. A tracking flag makes repeated start and stop calls do nothing, and
 * getLocations hands out a copy.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the phone's route while the band runs a workout: GPS fixes from start to stop, as the
 * parser accepts them. A lost link ends the recording and drops the route.
 */
public class BleDataProcessor implements LocationTracker2, LocationListener {
    public final Context context;
    public final DataParser parser;
    public final BleState bleState;
    private final List<Location> locations = new ArrayList<>();
    private boolean tracking;

    public BleDataProcessor(Context context, DataParser parser, BleState bleState) {
        this.context = context;
        this.parser = parser;
        this.bleState = bleState;
    }

    @Override
    public synchronized List<Location> getLocations() {
        // A copy, so callers can iterate it while new fixes are appended on the main thread.
        return new ArrayList<>(locations);
    }

    @Override
    public synchronized void onDisconnect() {
        stop();
        // Updates are stopped before the clear, so no fix can land in the emptied route.
        locations.clear();
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start() {
        // A second start during a workout keeps the route it has recorded so far.
        if (tracking) {
            return;
        }
        locations.clear();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks for a fix every 1000 ms with no minimum distance, delivered on the main looper.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
            // Set only after the request succeeded, so a stop after a failed start does not call
            // removeUpdates.
            tracking = true;
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission or GPS provider ends up here; the route stays empty.
            Logger2.error("BleDataProcessor", "No location for the workout", e);
        }
    }

    @Override
    public synchronized void stop() {
        if (!tracking) {
            return;
        }
        // The route is kept after stop, so it can still be read.
        tracking = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Fixes the parser rejects are dropped.
        if (parser.accept(location)) {
            locations.add(location);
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
