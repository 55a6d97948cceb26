package app.core;

import android.bluetooth.BluetoothGatt;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Gets the course of one GATT connection made by BleManager: its start, its failure, the link up,
 * the ready link (services discovered) and its end. All calls arrive on the main thread.
 */
public abstract class BleConnectCallback {

    public abstract void onStartConnect(BluetoothGatt gatt);

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** The link is up; services are discovered next. */
    public void onConnected(BleDevice bleDevice, BluetoothGatt gatt, int status) {
    }

    /**
     * isActiveDisConnected is true when the app asked for the disconnect.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
