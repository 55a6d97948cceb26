/*
 * Base class for receiving Bluetooth device events. Each callback gets the device and a signal
 * strength value, and onDeviceEvent also carries an event name, a result code and extra arguments,
 * so subclasses override only what they handle.
 */
package app.core;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth device callbacks that do nothing unless overridden.
 */
public abstract class BluetoothDeviceListener {
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi) {
    }

    public void onDeviceUpdated(BluetoothDevice bluetoothDevice, int rssi) {
    }

    public void onDeviceConnected(BluetoothDevice bluetoothDevice, int rssi) {
    }

    public void onDeviceDisconnected(BluetoothDevice bluetoothDevice, int rssi) {
    }

    public void onDeviceBonded(BluetoothDevice bluetoothDevice, int rssi) {
    }

    public void onDeviceEvent(BluetoothDevice bluetoothDevice, String eventName, int resultCode, Object[] args) {
    }
}
