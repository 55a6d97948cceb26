// Stand-in for the vendor BLE health-device SDK (not served): the phone's call state told to the device.
package com.calrovia.ble.bean.constant;

public enum PhoneState {
    RINGING
}
