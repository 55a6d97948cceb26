// Stand-in for the vendor BLE health-device SDK (not served): the screen orientation of a band.
package com.calrovia.ble.bean.constant;

public enum PedometerScreenMode {
    VERTICAL,
    HORIZONTAL
}
