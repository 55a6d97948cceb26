package app.core;

/**
 * Told by PrefsSyncManager when a client's sync fails.
 */
public interface SyncCallback {
    void onError(Throwable error);
}
