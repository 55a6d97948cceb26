// Stand-in for the vendor BLE health-device SDK (not served): the wrist a band is worn on.
package com.calrovia.ble.bean.constant;

public enum PedometerWearingStyles {
    LEFT,
    RIGHT
}
