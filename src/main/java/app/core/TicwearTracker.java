/*
 * Analytics tracker shared as one lazily created instance. getInstance builds it from the
 * application context using double-checked locking on a volatile field. init also subscribes to
 * location updates and forwards each one to updateLocation. Every event map gets the wear version
 * added before the base dimensions are applied.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torsazo.android.common.location.SpeechLocation;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.log.ValueMap;

public class TicwearTracker extends AnalyticsTracker {
    @SuppressLint("StaticFieldLeak")
    public static volatile TicwearTracker instance;

    public static TicwearTracker getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // The check inside the lock stops two threads that both saw null from creating two
        // trackers. Only the application context is kept, so the static instance holds no
        // activity.
        if (instance == null) {
            synchronized (TicwearTracker.class) {
                if (instance == null) {
                    instance = new TicwearTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public TicwearTracker(Context context) {
        super(context);
        setProduct("Ticwear", "com.torsazo.ticwear");
    }

    @Override
    public void init() {
        super.init();
        ServiceLocator.getInstance().requestLocation(new SpeechLocationListener() {
            @Override
            public void onLocationChanged(SpeechLocation speechLocation) {
                if (speechLocation != null) {
                    LocationInfo locationInfo = speechLocation.getLocationInfo();
                    // A location without LocationInfo is reported as 0, 0 with its time. A null
                    // location is ignored, and so is a failure.
                    double lat = locationInfo == null ? 0 : locationInfo.getLatitude();
                    double lng = locationInfo == null ? 0 : locationInfo.getLongitude();
                    updateLocation(lat, lng, speechLocation.getTime());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void track(String event) {
        getDispatcher().enqueue(event);
    }

    @Override
    public void setDimensions(ValueMap eventMap) {
        eventMap.put("ticwear_version", CompanionSetting.getWearVersion());
        super.setDimensions(eventMap);
    }
}
