/*
 * STAND-IN for the location API of the Ticwear system's services (the fused location provider a
 * TorsazoApiClient is built with), which cannot be had here. Its connection is there as soon as it
 * is asked for; the last location is the newest one the phone's own location providers know.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.wear.standin.WatchLink;

public final class LocationServices {
    public static final Api API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("LocationServices.API"));

    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();

    private LocationServices() {
    }

    public static final class FusedLocationApi {
        /** The newest fix of the phone's providers; null without one (or without permission). */
        @SuppressWarnings("MissingPermission")
        public Location getLastLocation(TorsazoApiClient client) {
            LocationManager manager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return newest;
        }
    }
}
