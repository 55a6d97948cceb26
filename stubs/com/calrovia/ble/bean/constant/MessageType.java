// Stand-in for the vendor BLE health-device SDK (not served): the kinds of phone messages the device is reminded of.
package com.calrovia.ble.bean.constant;

public enum MessageType {
    SMS,
    WECHAT
}
