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
        if (instance != null) {
            throw new IllegalStateException("OldTracker is already initialized.");
        }
        instance = new OldTracker(analytics);
        return instance;
    }

    /**
     * Rejects caller-supplied keys that the tracker writes itself, since the tracker's value would
     * silently overwrite them.
     */
    public final void checkPreservedKey(String str, Properties properties) {
        for (String key: properties.keySet()) {
            if (str.equals(key)) {
                throw new RuntimeException("properties from out size should not use the preserved name of '" + str + "'");
            }
        }
    }

    public void trackClick(String str) {
        Logger2.log("OldTracker", "Event click %s", str);
        // Recorded as event "click" with the click name under "action".
        trackWithProperty("click", "action", str);
    }

    public void trackClickWithProperties(String str, Properties properties) {
        // Null properties fall back to a plain click event.
        if (properties == null) {
            trackClick(str);
            return;
        }
        checkPreservedKey("action", properties);
        Logger2.log("OldTracker", "Event click %s with properties", str);
        // Writes into the caller's Properties instance, so the caller sees "action" added
        // afterwards.
        properties.put("action", str);
        track("click", properties);
    }

    /**
     * str is the page name and str2 is the event name. The log message prints them in reverse
     * order.
     */
    public void trackPageEvent(String str, String str2) {
        Logger2.log("OldTracker", "On page event %s for %s", str2, str);
        Properties properties = new Properties();
        properties.put("page_name", str);
        properties.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        track(str2, properties);
    }

    public void trackInstalledApps(String str) {
        Properties properties = new Properties();
        properties.put("installed_apps", str);
        track("installed_app_info", properties);
    }

    public void trackPaymentSwitch(String str, boolean z) {
        Properties properties = new Properties();
        properties.put("payment_type", str);
        // The flag is sent as the string "1" or "0", not as a boolean.
        properties.put("payment_status", z ? "1" : "0");
        track("payment_switch_status", properties);
    }

    public void trackUserConnect(String str) {
        // Calls analytics directly rather than through track(), but it is skipped the same way
        // when analytics is null.
        if (this.analytics != null) {
            Properties properties = new Properties();
            properties.put("address", str);
            this.analytics.track("user_connect", properties);
        }
    }

    public void trackUserDisconnect(String str, boolean z) {
        if (this.analytics != null) {
            Properties properties = new Properties();
            properties.put("address", str);
            // Unlike the payment status, this flag is sent as a Boolean object.
            properties.put("disconnect_by_user", Boolean.valueOf(z));
            this.analytics.track("user_disconnect", properties);
        }
    }

    public final void track(String str, Properties properties) {
        Analytics analytics = this.analytics;
        // Events are silently dropped when analytics or properties is null.
        if (analytics != null && properties != null) {
            analytics.track(str, properties);
        }
    }

    /**
     * Builds a single key-value event: str is the event name, and str2 maps to str3.
     */
    public final void trackWithProperty(String str, String str2, String str3) {
        Properties properties = new Properties();
        properties.put(str2, str3);
        track(str, properties);
    }
}
