package app.core;

/**
 * Told whether a command to the recorder was sent.
 */
public interface StatusCallback {
    void onResult(boolean success);
}
