/*
 * Sends analytics events through one process-wide instance set by init and read by get; calling
 * get before init, or init twice, throws IllegalStateException. Each tracking method builds a
 * Properties map and passes it to Analytics.track, and nothing is sent when the Analytics given to
 * init is null.
 */
package app.core;

import android.annotation.SuppressLint;

import com.torsazo.log.Analytics;
import com.torsazo.log.Properties;

@Deprecated
public class OldTracker {
    @SuppressLint("StaticFieldLeak")
    public static OldTracker instance;
    public final Analytics analytics;

    public OldTracker(Analytics analytics) {
        this.analytics = analytics;
    }

    public static OldTracker get() {
        if (instance == null) {
            throw new IllegalStateException("OldTracker is not initialized, call init when application start.");
        }
        return instance;
    }

    public static OldTracker init(Analytics analytics) {
        // A second init throws rather than replacing the existing instance.
        if (instance != null) {
            throw new IllegalStateException("OldTracker is already initialized.");
        }
        instance = new OldTracker(analytics);
        return instance;
    }

    /**
     * Throws if the caller's properties already use preservedKey, so the value this class writes
     * under that key cannot clash with one supplied from outside.
     */
    public final void checkPreservedKey(String preservedKey, Properties properties) {
        for (String key: properties.keySet()) {
            if (preservedKey.equals(key)) {
                throw new RuntimeException("properties from out size should not use the preserved name of '" + preservedKey + "'");
            }
        }
    }

    public void trackClick(String clickName) {
        Logger2.log("OldTracker", "Event click %s", clickName);
        trackWithProperty("click", "action", clickName);
    }

    public void trackClickWithProperties(String clickName, Properties properties) {
        // With no properties, this falls back to a plain click event that carries only the action
        // key.
        if (properties == null) {
            trackClick(clickName);
            return;
        }
        checkPreservedKey("action", properties);
        Logger2.log("OldTracker", "Event click %s with properties", clickName);
        // The caller's map is modified in place: action is added to it before it is sent.
        properties.put("action", clickName);
        track("click", properties);
    }

    /**
     * The log message prints the event name before the page name.
     */
    public void trackPageEvent(String pageName, String eventName) {
        Logger2.log("OldTracker", "On page event %s for %s", eventName, pageName);
        Properties properties = new Properties();
        properties.put("page_name", pageName);
        // Every page event carries the time of the call in epoch milliseconds.
        properties.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        track(eventName, properties);
    }

    public void trackInstalledApps(String installedApps) {
        Properties properties = new Properties();
        properties.put("installed_apps", installedApps);
        track("installed_app_info", properties);
    }

    public void trackPaymentSwitch(String paymentType, boolean enabled) {
        Properties properties = new Properties();
        properties.put("payment_type", paymentType);
        // The switch state is sent as the string "1" or "0", not as a boolean.
        properties.put("payment_status", enabled ? "1" : "0");
        track("payment_switch_status", properties);
    }

    public void trackUserConnect(String address) {
        if (this.analytics != null) {
            Properties properties = new Properties();
            properties.put("address", address);
            this.analytics.track("user_connect", properties);
        }
    }

    public void trackUserDisconnect(String address, boolean byUser) {
        if (this.analytics != null) {
            Properties properties = new Properties();
            properties.put("address", address);
            // Here the flag is sent as a Boolean object, unlike the string form used for payment
            // status.
            properties.put("disconnect_by_user", Boolean.valueOf(byUser));
            this.analytics.track("user_disconnect", properties);
        }
    }

    public final void track(String eventName, Properties properties) {
        Analytics analytics = this.analytics;
        // An event is also skipped when properties is null, not only when Analytics is missing.
        if (analytics != null && properties != null) {
            analytics.track(eventName, properties);
        }
    }

    /**
     * Builds a single key-value event.
     */
    public final void trackWithProperty(String eventName, String key, String value) {
        Properties properties = new Properties();
        properties.put(key, value);
        track(eventName, properties);
    }
}
