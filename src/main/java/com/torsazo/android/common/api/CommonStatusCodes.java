/*
 * Names the status codes and maps each one to its name for logging. Two of them take their values
 * from the ConnectionCallbacks cause constants, so they always match those causes.
 */
package com.torsazo.android.common.api;

/**
 * Status codes shared by every API of a TorsazoApiClient.
 */
public final class CommonStatusCodes {
    public static final int SUCCESS = 0;
    /**
     * Equal to the suspension cause, so a cause passed to getStatusCodeString prints under this
     * name.
     */
    public static final int SERVICE_DISCONNECTED = TorsazoApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED;
    public static final int NETWORK_ERROR = TorsazoApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST;
    public static final int INTERNAL_ERROR = 8;
    public static final int ERROR = 13;
    public static final int INTERRUPTED = 14;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;

    private CommonStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        // Case labels must be distinct constants, so if a borrowed cause value equalled another
        // code here, this switch would not compile.
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case ERROR:
                return "ERROR";
            case INTERRUPTED:
                return "INTERRUPTED";
            case TIMEOUT:
                return "TIMEOUT";
            case CANCELED:
                return "CANCELED";
            case API_NOT_CONNECTED:
                return "API_NOT_CONNECTED";
            default:
                // Any other code, e.g. 99, gives "unknown status code: 99" and never null.
                return "unknown status code: " + statusCode;
        }
    }
}
