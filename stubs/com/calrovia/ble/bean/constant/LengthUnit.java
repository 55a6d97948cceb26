// Stand-in for the vendor BLE health-device SDK (not served): the length unit shown on the device.
package com.calrovia.ble.bean.constant;

public enum LengthUnit {
    KILOMETER,
    MILE
}
