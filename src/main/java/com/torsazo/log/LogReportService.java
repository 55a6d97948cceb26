package com.torsazo.log;

import com.torsazo.wear.analytics.TicAnalytics;

import app.core.AnalyticsTracker;

/**
 * The app's log service, which other processes bind with the action com.torsazo.android.log.BIND
 * (ClientAnalytics): their events go out with the app's own analytics.
 */
public class LogReportService extends WearLogReportService {

    @Override
    public TicAnalytics createAnalytics() {
        return AnalyticsTracker.getInstance(this);
    }
}
