package com.qualcomm.qti.gaiaclient.core.bluetooth.data;

/**
 * <p>The Bluetooth connection states of a remote device.</p>
 */
public enum ConnectionState {
    /**
     * <p>The device is not connected.</p>
     */
    DISCONNECTED,

    /**
     * <p>The device is connected.</p>
     */
    CONNECTED
}
