package app.core;

/**
 * Hears how the phone's move onto the recorder's Wi-Fi hotspot goes.
 */
public interface WifiConnectListener {
    void onWifiConnecting();

    void onWifiSuccess();

    void onWifiFailure();

    void onWifiCancel();
}
