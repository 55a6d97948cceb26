// Stand-in for the vendor BLE health-device SDK (not served): the user's sex as the devices store it.
package com.calrovia.ble.bean.constant;

public enum SexType {
    MALE,
    FEMALE
}
