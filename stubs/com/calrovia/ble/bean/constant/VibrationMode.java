// Stand-in for the vendor BLE health-device SDK (not served): the vibration patterns of a reminder.
package com.calrovia.ble.bean.constant;

public enum VibrationMode {
    CONTINUOUS_VIBRATION,
    INTERMITTENT_VIBRATION1,
    INTERMITTENT_VIBRATION2,
    INTERMITTENT_VIBRATION3,
    INTERMITTENT_VIBRATION4
}
