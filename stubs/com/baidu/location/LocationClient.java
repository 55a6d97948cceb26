/*
 * STAND-IN for the Baidu location SDK, which is not served here. Only the members that the app
 * calls. A fix comes from the platform LocationManager (last known position of any provider);
 * there is no address lookup.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(this::deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        if (!started) {
            return;
        }
        // The fix is the platform's last known position with its raw coordinates; the option's
        // coorType is never applied and no address is looked up, unlike the Baidu SDK, which
        // converts the position to the chosen coordinate system and fills the address when asked.
        BDLocation fix = lastKnown();
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(fix);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(this::deliver, option.scanSpan);
        }
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                        continue;
                    }
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
        }
        if (best == null) {
            return new BDLocation();
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(best.getLatitude(), best.getLongitude(), type);
    }
}
