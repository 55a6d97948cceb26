/*
 * Callbacks for device connection changes, one also passing BluetoothGatt.
 */
package app.core;

import android.bluetooth.BluetoothGatt;

public interface GattListener {
    void onConnectionChanged(String device, boolean connected);

    void onGattChanged(String device, BluetoothGatt bluetoothGatt, boolean connected);
}
