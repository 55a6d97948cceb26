/*
 * Stand-in for Google Play services' ActivityTransition (11.x era; activity recognition is a
 * service that can't be had here). A plain holder of an activity type and its transition type.
 */
package com.google.android.gms.location;

public class ActivityTransition {
    public final int activityType;
    public final int transitionType;

    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }
}
