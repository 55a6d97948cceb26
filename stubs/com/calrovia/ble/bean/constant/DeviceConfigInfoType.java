// Stand-in for the vendor BLE health-device SDK (not served): the kinds of configuration info an A2 pedometer reports.
package com.calrovia.ble.bean.constant;

public enum DeviceConfigInfoType {
    A2_PEDOMETER_USER_MESSAGE,
    A2_PEDOMETER_WEEK_TARGET_STATE,
    A2_PEDOMETER_CURRENT_STATE,
    A2_PEDOMETER_UNIT_CONVERSION
}
