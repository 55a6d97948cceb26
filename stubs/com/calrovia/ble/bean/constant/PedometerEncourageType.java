// Stand-in for the vendor BLE health-device SDK (not served): what a pedometer's encouragement goal counts.
package com.calrovia.ble.bean.constant;

public enum PedometerEncourageType {
    STEP
}
