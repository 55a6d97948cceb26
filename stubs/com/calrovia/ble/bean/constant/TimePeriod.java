// Stand-in for the vendor BLE health-device SDK (not served): the time period setting of a
// device; PERIOD_MAX is the largest.
package com.calrovia.ble.bean.constant;

public enum TimePeriod {
    PERIOD_MAX
}
