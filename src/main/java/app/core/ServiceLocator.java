package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.torsazo.android.common.location.SpeechLocation;
import com.torsazo.companion.setting.CompanionSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's location service, over Android's LocationManager. Takes the periodic fixes the watch
 * asks for on "/sglocation/start" (priority as in the watch's request: 100 by GPS, 105 passive,
 * others by network; interval in ms), follows the fixes other apps take while the watch is
 * connected, and hands each fix to its listeners; when no fix can be taken they get onFail. Also
 * names the watch that the link serves.
 */
public class ServiceLocator {
    private static final int PRIORITY_HIGH_ACCURACY = 100;
    private static final int PRIORITY_NO_POWER = 105;

    @SuppressLint("StaticFieldLeak")
    private static ServiceLocator instance;

    private final Context context;
    private final LocationClient locationManager;
    private final List<SpeechLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener intervalListener = new FixListener(null);
    private final LocationListener syncListener = new FixListener(null);
    // -1 while the watch has asked for no updates.
    private int priority = -1;
    private int interval;

    ServiceLocator(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = new LocationClient(this.context);
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator(AppContext.getApplication());
        }
        return instance;
    }

    public void addListener(SpeechLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SpeechLocationListener listener) {
        listeners.remove(listener);
    }

    /** One fix for this listener alone. */
    public void requestLocation(SpeechLocationListener listener) {
        String provider = locationManager.enabledProvider(PRIORITY_HIGH_ACCURACY);
        if (provider == null || !locationManager.request(provider, 0, new FixListener(listener), true)) {
            listener.onFail();
        }
    }

    /** The newest fix the system holds; its location info is null when there is none. */
    public SpeechLocation getLastLocation() {
        return toSpeechLocation(locationManager.getLastLocation());
    }

    public LocationClient getLocationManager() {
        return locationManager;
    }

    /** The signed-in user, as the account settings hold it. */
    public AccountSettings getUserInfo() {
        return AccountSettings.getInstance(context);
    }

    public WatchDevice getCurrentDevice() {
        return new WatchDevice(CompanionSetting.getDeviceAddress(context));
    }

    public void prepare() {
        locationManager.system();
    }

    public int getPriority() {
        return priority;
    }

    public int getInterval() {
        return interval;
    }

    public void start(int priority, int interval) {
        this.priority = priority;
        this.interval = interval;
        requestInterval();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        requestInterval();
    }

    public void cancelInterval() {
        interval = 0;
        locationManager.remove(intervalListener);
    }

    public void stop() {
        priority = -1;
        interval = 0;
        locationManager.remove(intervalListener);
    }

    /** Follows the fixes other apps take, while the watch is connected. */
    public void startSync() {
        if (!locationManager.request(LocationManager.PASSIVE_PROVIDER, 0, syncListener, false)) {
            notifyFail();
        }
    }

    public void stopSync() {
        locationManager.remove(syncListener);
    }

    /** Takes up again the periodic fixes the watch asked for, after a reconnect. */
    public void startPolling() {
        requestInterval();
    }

    /** Stops the periodic fixes; what the watch asked for is kept for startPolling. */
    public void release() {
        locationManager.remove(intervalListener);
    }

    private void requestInterval() {
        locationManager.remove(intervalListener);
        if (priority == -1 || interval <= 0) {
            return;
        }
        String provider = locationManager.enabledProvider(priority);
        if (provider == null || !locationManager.request(provider, interval, intervalListener, false)) {
            notifyFail();
        }
    }

    private void notifyFail() {
        for (SpeechLocationListener listener : listeners) {
            listener.onFail();
        }
    }

    private static SpeechLocation toSpeechLocation(Location location) {
        String time = location == null ? null
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(location.getTime()));
        return new SpeechLocation(LocationInfo.from(location), null, time);
    }

    /** A fix goes to its one listener, or else to every listener of the service. */
    private class FixListener implements LocationListener {
        private final SpeechLocationListener single;

        FixListener(SpeechLocationListener single) {
            this.single = single;
        }

        @Override
        public void onLocationChanged(Location location) {
            SpeechLocation speechLocation = toSpeechLocation(location);
            if (single != null) {
                single.onLocationChanged(speechLocation);
                return;
            }
            for (SpeechLocationListener listener : listeners) {
                listener.onLocationChanged(speechLocation);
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

    /** The system LocationManager; a request it refuses (no permission) reports false. */
    public static class LocationClient {
        private final Context context;
        private LocationManager system;

        LocationClient(Context context) {
            this.context = context;
        }

        LocationManager system() {
            if (system == null) {
                system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            return system;
        }

        /** The newest last-known fix of the enabled providers, or null. */
        public Location getLastLocation() {
            Location newest = null;
            try {
                for (String provider : system().getProviders(true)) {
                    Location location = system().getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                Logger2.warn("ServiceLocator", "No location permission: " + e.getMessage());
            }
            return newest;
        }

        String enabledProvider(int priority) {
            String provider = priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                    : priority == PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER
                    : LocationManager.NETWORK_PROVIDER;
            if (system().isProviderEnabled(provider)) {
                return provider;
            }
            // A fix by GPS may come from the network instead, and the reverse.
            String other = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER
                    : LocationManager.NETWORK_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER : null;
            return other != null && system().isProviderEnabled(other) ? other : null;
        }

        boolean request(String provider, long interval, LocationListener listener, boolean once) {
            try {
                if (once) {
                    system().requestSingleUpdate(provider, listener, Looper.getMainLooper());
                } else {
                    system().requestLocationUpdates(provider, interval, 0, listener, Looper.getMainLooper());
                }
                return true;
            } catch (SecurityException | IllegalArgumentException e) {
                Logger2.warn("ServiceLocator", "Location request refused: " + e.getMessage());
                return false;
            }
        }

        void remove(LocationListener listener) {
            system().removeUpdates(listener);
        }
    }

    /** The paired watch, as the link saved it on connect. */
    public static class WatchDevice {
        private final String address;

        WatchDevice(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }
}
