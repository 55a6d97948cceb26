package app.core;

import com.torsazo.log.Properties;

/**
 * Analytics of the watch's calendar: each sync of the phone's events to the watch is counted.
 */
public class EventAnalytics {

    private EventAnalytics() {
    }

    public static void reportSync() {
        OldTracker.get().track("calendar_sync", new Properties());
    }
}
