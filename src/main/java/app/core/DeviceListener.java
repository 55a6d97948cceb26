package app.core;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleDevice;
import com.tinnotech.penblesdk.entity.BluetoothStatus;

/**
 * Hears one recorder link (BleAgentImpl) and the hub that passes its events on (DeviceAgent): the
 * scan, the link's state and failures, the handshake, and the messages the recorder sends unasked.
 */
public interface DeviceListener {
    void onBleConnectFail(String sn, Constants.ConnectBleFailed reason);

    void onBtStatusChange(String sn, BluetoothStatus btStatus);

    void onScanFail(Constants.ScanFailed reason);

    void onDeviceStatusRsp(String sn, DeviceStatusRsp status);

    /** The handshake's time limit changed to this many milliseconds. */
    void onHandshakeWaitSure(String sn, long timeout);

    void onDeviceSwitchWifiMode(String sn, WifiModeRsp wifiModeInfo);

    void onScanBleDevice(BleDevice bleDevice);

    void onBatteryLevelUpdate(String sn, int level);

    void onSendMoreFailDisconnect(String sn);

    void onMtuChange(String sn, int mtu, boolean state);

    void onChargingStatusChange(String sn, boolean isCharging);

    void onDeviceFotaResult(String sn, FotaResult result);

    void onDeviceOpStorageRsp(String sn, StorageInfo storageInfo);

    void onDeviceOpRecordStart(String sn, RecordStartRsp recordStartInfo);

    void onDeviceOpRecordStop(String sn, RecordStopRsp recordStopInfo);

    void onRssiChange(String sn, int rssi);
}
