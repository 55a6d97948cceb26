// Stand-in for the vendor BLE health-device SDK (not served): the stages of a firmware upgrade.
package com.calrovia.ble.bean.constant;

public enum DeviceUpgradeStatus {
    UNKNOWN,
    SEARCH_DEVICE,
    CONNECT_DEVICE,
    ENTER_UPGRADE_MODE,
    CONNECT_UPGRADE_MODE_DEVICE,
    UPGRADING,
    UPGRADE_SUCCESS,
    UPGRADE_FAILURE
}
