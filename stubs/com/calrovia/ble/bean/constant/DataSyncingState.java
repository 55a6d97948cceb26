// Stand-in for the vendor BLE health-device SDK (not served): the phases of a device's data sync that its listeners are told of.
package com.calrovia.ble.bean.constant;

public enum DataSyncingState {
    END
}
