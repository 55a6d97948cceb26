// Stand-in for the vendor BLE health-device SDK (not served): which kind of user setting is written to a device.
package com.calrovia.ble.bean.constant;

public enum ProductUserInfoType {
    PEDOMETER_USER_INFO,
    PEDOMETER_ALARM_CLOCK,
    VIBRATION_VOICE,
    WEIGHT_USER_INFO
}
