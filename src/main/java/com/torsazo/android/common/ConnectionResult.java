package com.torsazo.android.common;

import android.app.PendingIntent;

/**
 * The outcome of connecting a client to the wearable service: an error code (0 is success) and,
 * where the user can fix the failure, the intent that starts the fix.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(SUCCESS, null);

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
