package app.core;

import android.bluetooth.BluetoothGatt;

/**
 * The connection callback under the name the ANC earbud screens use.
 */
public abstract class ConnectCallback extends BleConnectCallback {

    /**
     * Every GATT connection state change of the link, as the system reports it. The manager leaves
     * the service discovery of a link it reports here to this callback.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    /** The end of a service discovery on the link, whatever its status. */
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }
}
