/*
 * Stand-in for Google Play services' api.AvailabilityException (11.x era; the Play services host
 * can't be had here): some of the APIs asked for are not available; it carries each API's
 * connection result.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

public class AvailabilityException extends Exception {

    public AvailabilityException(Map<?, ConnectionResult> results) {
        super("APIs not available: " + results);
    }
}
