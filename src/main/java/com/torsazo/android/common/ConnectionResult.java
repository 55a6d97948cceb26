package com.torsazo.android.common;

import android.app.PendingIntent;

/**
 * The outcome of connecting a client to the wearable service: an error code (0 is success) and,
 * where the user can fix the failure, the intent that starts the fix.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 13;
    public static final int TIMEOUT = 14;

    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(SUCCESS, null);

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
