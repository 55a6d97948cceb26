// Stand-in for the vendor BLE health-device SDK (not served): the kind of goal set on a pedometer.
package com.calrovia.ble.bean.constant;

public enum PedometerTargetState {
    STEP,
    CALORIES_KAL,
    DISTANCE_M,
    EXERCISE_AMOUNT
}
