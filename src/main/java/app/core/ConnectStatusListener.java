package app.core;

/**
 * Hears the recorder link being made, made, failing and dropping.
 */
public interface ConnectStatusListener {
    void onConnectStart();

    void onConnectFailed();

    void onDisconnected();

    void onConnectSucceeded();
}
