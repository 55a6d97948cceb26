// Stand-in for the vendor BLE health-device SDK (not served): whether real-time heart rate data
// is being synced from a device.
package com.calrovia.ble.bean.constant;

public enum RealtimeHeartRateDataSyncState {
    UNKNOWN,
    START
}
