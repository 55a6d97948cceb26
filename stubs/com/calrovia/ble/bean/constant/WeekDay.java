// Stand-in for the vendor BLE health-device SDK (not served): the days of the week, Monday first.
package com.calrovia.ble.bean.constant;

public enum WeekDay {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
