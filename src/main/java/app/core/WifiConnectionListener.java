package app.core;

import com.tinnotech.penblesdk.Constants.ConnectWifiFailed;
import com.tinnotech.penblesdk.entity.WifiStatus;

/**
 * Callbacks for device Wi-Fi connection, scanning, progress and status changes. A listener
 * overrides only what it needs.
 */
public interface WifiConnectionListener {

    default void onConnectStart() {
    }

    default void onConnectSuccess() {
    }

    default void onScanResult(ClientTips scanResponse) {
    }

    default void onDisconnected() {
    }

    default void onWifiListUpdated() {
    }

    default void onReset() {
    }

    default void onDeviceStateChanged(WifiCloseRsp deviceState) {
    }

    default void onProgress(boolean isIncrement, int progress, int total) {
    }

    default void onWifiStatusChanged(WifiStatus oldStatus, WifiStatus newStatus) {
    }

    default void onConnectWifiFailed(ConnectWifiFailed connectWifiFailed) {
    }

}
