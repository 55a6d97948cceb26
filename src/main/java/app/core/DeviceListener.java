package app.core;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleDevice;
import com.tinnotech.penblesdk.entity.BluetoothStatus;

/**
 * Hears one recorder link (BleAgentImpl) and the hub that passes its events on (DeviceAgent): the
 * scan, the link's state and failures, the handshake, and the messages the recorder sends unasked.
 * A listener overrides the events it follows.
 */
public interface DeviceListener {
    default void onBleConnectFail(String sn, Constants.ConnectBleFailed reason) {
    }

    default void onBtStatusChange(String sn, BluetoothStatus btStatus) {
    }

    default void onScanFail(Constants.ScanFailed reason) {
    }

    default void onDeviceStatusRsp(String sn, DeviceStatusRsp status) {
    }

    /** The handshake's time limit changed to this many milliseconds. */
    default void onHandshakeWaitSure(String sn, long timeout) {
    }

    default void onDeviceSwitchWifiMode(String sn, WifiModeRsp wifiModeInfo) {
    }

    default void onScanBleDevice(BleDevice bleDevice) {
    }

    default void onBatteryLevelUpdate(String sn, int level) {
    }

    default void onSendMoreFailDisconnect(String sn) {
    }

    default void onMtuChange(String sn, int mtu, boolean state) {
    }

    default void onChargingStatusChange(String sn, boolean isCharging) {
    }

    default void onDeviceFotaResult(String sn, FotaResult result) {
    }

    default void onDeviceOpStorageRsp(String sn, StorageInfo storageInfo) {
    }

    default void onDeviceOpRecordStart(String sn, RecordStartRsp recordStartInfo) {
    }

    default void onDeviceOpRecordStop(String sn, RecordStopRsp recordStopInfo) {
    }

    default void onRssiChange(String sn, int rssi) {
    }
}
