package app.core;

/**
 * Receives the recorder's reply frame to a request that BleOperation sent and keeps pending until
 * the reply with the request's command id arrives.
 */
public interface ResponseCallback {
    void onResponse(byte[] response);
}
