/*
 * Stand-in for Google Play services' ActivityRecognitionResult (11.x era; activity recognition is
 * a service that can't be had here). A plain holder of the probable activities, the times and the
 * extras that app.core.ActivityRecognitionResultCreator reads.
 */
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

public class ActivityRecognitionResult {
    public final List<DetectedActivity> probableActivities;
    public final long time;
    public final long elapsedRealtimeMillis;
    public final int version;
    public final Bundle extras;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time,
            long elapsedRealtimeMillis, int version, Bundle extras) {
        this.probableActivities = probableActivities;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        this.version = version;
        this.extras = extras;
    }
}
