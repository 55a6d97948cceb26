/*
 * Deprecated Analytics implementation that sends every track call straight to a ClientAnalytics
 * created for the given Context, adding nothing and doing no checks.
 */
package com.torsazo.log;

import android.content.Context;

import com.torsazo.log.ipc.ClientAnalytics;

/**
 * Tracking analytics for Android Wear.
 */
@Deprecated
public class WearAnalytics implements Analytics {
    private final Analytics analytics;

    public WearAnalytics(Context context) {
        this.analytics = ClientAnalytics.with(context);
    }

    public static WearAnalytics with(Context context) {
        return new WearAnalytics(context);
    }

    @Override
    public void track(String event, Properties properties) {
        analytics.track(event, properties);
    }
}
