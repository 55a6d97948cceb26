package app.core;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;

/**
 * Listener that forwards connection and status changes of devices to callbacks keyed by device id.
 */
public interface DeviceStateListener extends ConnectionListener {

    /**
     * On new device connection state.
     *
     * @param deviceId        The device id.
     * @param connectionState The connection state of the device.
     */
    void onDeviceConnectionState(String deviceId, ConnectionState connectionState);

    /**
     * On new device bluetooth status.
     *
     * @param deviceId        The device id.
     * @param bluetoothStatus The bluetooth status of the device.
     */
    void onDeviceStatus(String deviceId, BluetoothStatus bluetoothStatus);

    @Override
    default void onConnectionStateChanged(DeviceRecord connectedDevice, ConnectionState connectionState) {
        if (connectedDevice.isValid()) {
            onDeviceConnectionState(connectedDevice.getId(), connectionState);
        }
    }

    @Override
    default void onStatusChanged(DeviceRecord connectedDevice, BluetoothStatus bluetoothStatus) {
        if (connectedDevice.isValid()) {
            onDeviceStatus(connectedDevice.getId(), bluetoothStatus);
        }
    }
}
