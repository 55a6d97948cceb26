package com.qualcomm.qti.gaiaclient.core.bluetooth.data;

/**
 * <p>The reasons given with the result of a Bluetooth request, such as a connection.</p>
 */
public enum BluetoothStatus {
    /**
     * <p>Bluetooth is not available or not enabled on the phone.</p>
     */
    NO_BLUETOOTH,

    /**
     * <p>The remote device could not be found.</p>
     */
    DEVICE_NOT_FOUND,

    /**
     * <p>The connection to the remote device failed.</p>
     */
    CONNECTION_FAILED
}
