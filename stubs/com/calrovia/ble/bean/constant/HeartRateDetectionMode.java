// Stand-in for the vendor BLE health-device SDK (not served): the heart-rate detection setting of a band.
package com.calrovia.ble.bean.constant;

public enum HeartRateDetectionMode {
    OPEN,
    CLOSE
}
