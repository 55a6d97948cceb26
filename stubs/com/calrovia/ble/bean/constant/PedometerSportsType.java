// Stand-in for the vendor BLE health-device SDK (not served): the sport types a pedometer records.
package com.calrovia.ble.bean.constant;

public enum PedometerSportsType {
    RUNNING,
    RUNNABLE_NEW,
    CYCLING,
    YOGA,
    TAI_CHI,
    FITNESS_DANCE,
    AEROBIC_SPORT,
    AEROBIC_SPORT_6,
    AEROBIC_SPORT_12
}
