package app.core;

/**
 * Sends the band's stored settings to it once it is connected.
 */
public interface SyncDispatcher {
    void dispatch(BleState bleState, SyncOptions options, String id);
}
