/*
 * Stand-in for the Tinnotech pen BLE SDK's BluetoothStatus (vendor SDK, not served; the recorder can't
 * be had): the recorder link's state. Its codes are android.bluetooth's: BluetoothProfile's connection
 * states 0 to 3, and BluetoothAdapter.STATE_OFF (10) and STATE_TURNING_OFF (13) for the adapter turned off.
 */
package com.tinnotech.penblesdk.entity;

public enum BluetoothStatus {
    NONE(-1),
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECTING(3),
    OFF(10),
    TURNING_OFF(13);

    private final int status;

    BluetoothStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static BluetoothStatus findStatus(int status) {
        for (BluetoothStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return NONE;
    }
}
