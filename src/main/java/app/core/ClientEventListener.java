package app.core;

import com.tinnotech.penblesdk.entity.BleDevice;

/**
 * Requests take a caller-chosen id and deliver results through callbacks rather than return
 * values.
 */
public interface ClientEventListener {

    void bindDevice(String bluetoothAddress, BleDevice device);

    boolean isBonded();

    boolean isScanning();

    boolean setAutoConnect(boolean doConnect);

    void setCallback(ClientCallback callback);

    void requestStatus(long id, int statusCode, ResultCallback<DeviceStatus> callback);

    void requestDeviceInfo(long id, boolean needDebugInfo, ResultCallback<DeviceInfo> callback);

    /**
     * Two callbacks: session receives RecordInfo, callback receives RecordData.
     */
    void requestRecords(long id, int requestCode, int length, int batchCount,
                               ResultCallback<RecordInfo> session, ResultCallback<RecordData> callback);
}
