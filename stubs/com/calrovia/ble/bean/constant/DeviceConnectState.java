// Stand-in for the vendor BLE health-device SDK (not served): a device's connection state.
package com.calrovia.ble.bean.constant;

public enum DeviceConnectState {
    CONNECTING,
    CONNECTED_SUCCESS,
    CONNECTED_FAILED,
    DISCONNECTED
}
