// Stand-in for the vendor BLE health-device SDK (not served): the clock format shown on the device.
package com.calrovia.ble.bean.constant;

public enum HourSystem {
    HOUR_24,
    HOUR_12
}
