// Stand-in for the vendor BLE health-device SDK (not served): the kinds of device a search looks
// for.
package com.calrovia.ble.bean.constant;

public enum DeviceType {
    PEDOMETER
}
