// Stand-in for the vendor BLE health-device SDK (not served): the unit of a glucose meter's reading.
package com.calrovia.ble.bean.constant;

public enum BloodGlucoseMeasureUnit {
    KG_PER_L,
    MOL_PER_L
}
