// Stand-in for the vendor BLE health-device SDK (not served): what the SDK's device manager is
// doing.
package com.calrovia.ble.bean.constant;

public enum ManagerStatus {
    FREE,
    DEVICE_SEARCH
}
