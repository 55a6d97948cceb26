// Stand-in for the vendor BLE health-device SDK (not served): the operating status of a device
// connection, obfuscated as com.calrovia.ble.a.a.
package com.calrovia.ble.a;

public enum a_2 {
    FREE,
    PAIRING,
    SYNCING
}
