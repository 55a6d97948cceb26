/*
 * Interface for a BLE device client: binding a device by address, querying bond and scan state,
 * setting auto-connect and a Wi-Fi connection callback, and sending id-tagged requests that answer
 * asynchronously through ResultCallback3.
 */
package app.core;

import com.tinnotech.penblesdk.entity.BleDevice;

public interface ClientEventListener {

    void bindDevice(String bluetoothAddress, BleDevice device);

    boolean isBonded();

    boolean isScanning();

    boolean setAutoConnect(boolean doConnect);

    void setCallback(WifiConnectionListener callback);

    void requestStatus(long id, int statusCode, ResultCallback3<FileDeleteResult> callback);

    void requestDeviceInfo(long id, boolean needDebugInfo, ResultCallback3<FileListResult> callback);

    /**
     * Two callbacks: session receives the transfer's status, callback each content chunk.
     */
    void requestRecords(long id, int requestCode, int length, int batchCount,
                               ResultCallback3<FileStatusResult> session, ResultCallback3<FileSyncContentRsp> callback);
}
