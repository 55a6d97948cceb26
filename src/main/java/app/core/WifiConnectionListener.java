package app.core;

import com.tinnotech.penblesdk.Constants.ConnectWifiFailed;
import com.tinnotech.penblesdk.entity.WifiStatus;

/**
 * Callbacks for device Wi-Fi connection, scanning, progress and status changes. Implementers must
 * handle every event.
 */
public interface WifiConnectionListener {

    void onConnectStart();

    void onConnectSuccess();

    void onScanResult(ClientTips scanResponse);

    void onDisconnected();

    void onWifiListUpdated();

    void onReset();

    void onDeviceStateChanged(WifiCloseRsp deviceState);

    void onProgress(boolean isIncrement, int progress, int total);

    void onWifiStatusChanged(WifiStatus oldStatus, WifiStatus newStatus);

    void onConnectWifiFailed(ConnectWifiFailed connectWifiFailed);

}
