/*
 * Holds one lazily created tracker per process, together with an analytics reference that callers
 * attach after creation.
 */
package com.torsazo.android.track;

import com.torsazo.log.Analytics;

public class MmsTracker {

    public static volatile MmsTracker instance = null;

    public Analytics analytics;

    /**
     * Double-checked locking on the volatile field creates at most one tracker, even when threads
     * race.
     */
    public static MmsTracker getInstance() {
        if (instance == null) {
            synchronized (MmsTracker.class) {
                if (instance == null) {
                    instance = new MmsTracker();
                }
            }
        }
        return instance;
    }

    public static enum DeviceType {
        PHONE,
        WATCH
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }
}
