// Stand-in for the vendor BLE health-device SDK (not served): which advertising broadcasts a
// device search takes.
package com.calrovia.ble.bean.constant;

public enum BroadcastType {
    ALL
}
