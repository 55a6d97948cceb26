// Stand-in for the vendor BLE health-device SDK (not served): the communication protocols of the supported devices; the app matches them by name.
package com.calrovia.ble.bean.constant;

public enum ProtocolType {
    UNKNOWN,
    STANDARD,
    GENERIC_FAT,
    A2,
    A3,
    A3_1,
    A3_3,
    A5,
    A6,
    WECHAT,
    WECHAT_PEDOMETER,
    WECHAT_CALL_PEDOMETER,
    WECHAT_WEIGHT_SCALE,
    WECHAT_GLUCOSE_METER,
    KITCHEN_PROTOCOL,
    BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
    UPGRADE,
    APOLLO_UPGRADE
}
