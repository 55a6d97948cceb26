package app.core;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;

/**
 * Hears a device's connection: its connection state and its Bluetooth status as they change.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(DeviceRecord device, ConnectionState connectionState);

    void onStatusChanged(DeviceRecord device, BluetoothStatus bluetoothStatus);
}
