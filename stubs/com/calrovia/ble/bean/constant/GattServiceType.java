// Stand-in for the vendor BLE health-device SDK (not served): which GATT services of a device are enabled.
package com.calrovia.ble.bean.constant;

public enum GattServiceType {
    ALL,
    CALL_SERVICE,
    USER_DEFINED
}
