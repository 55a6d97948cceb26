// Stand-in for the vendor BLE health-device SDK (not served): why a device is disconnected: asked for by the app, or the work cancelled.
package com.calrovia.ble.bean.constant;

public enum DisconnectStatus {
    REQUEST,
    CANCEL
}
