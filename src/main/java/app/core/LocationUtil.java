package app.core;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the phone's location service is on, which Android requires for BLE scan results.
 */
public final class LocationUtil {
    private LocationUtil() {
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
