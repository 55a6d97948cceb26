// Stand-in for the vendor BLE health-device SDK (not served): the state of a GATT characteristic operation.
package com.calrovia.ble.bean.constant;

public enum CharacteristicStatus {
    UNKNOWN,
    ENABLE_CHARACTERISTIC,
    ENABLE_DONE,
    DISABLE_DONE,
    READ_CHARACTERISTIC,
    READ_DONE,
    WRITE_CHARACTERISTIC
}
