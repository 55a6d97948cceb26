// Stand-in for the vendor BLE health-device SDK (not served): whether the device's caller (call-reminder) service is available.
package com.calrovia.ble.bean.constant;

public enum CallerServiceState {
    AVAILABLE,
    UNAVAILABLE
}
