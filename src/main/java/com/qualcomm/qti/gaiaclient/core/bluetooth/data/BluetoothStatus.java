package com.qualcomm.qti.gaiaclient.core.bluetooth.data;

/**
 * <p>The reasons given with the result of a Bluetooth request, such as a connection. Nothing in
 * the app gives one yet, so a result's reason is null.</p>
 */
public enum BluetoothStatus {
    /** The link to the device could not be opened. */
    CONNECTION_FAILED
}
