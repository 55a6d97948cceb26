// Stand-in for the vendor BLE health-device SDK (not served): the kind of device response a write
// waits for, obfuscated as com.calrovia.ble.b.a.c. Holds the kinds the app's device sessions name.
package com.calrovia.ble.b.a;

public enum c {
    UNKNOWN,
    RESPONSE_A5_AUTH,
    RESPONSE_A5_DATA_CONFIRM,
    RESPONSE_CALL_MESSAGE,
    RESPONSE_PUSH_COMMAND,
    RESPONSE_QUERY_MESSAGE,
    RESPONSE_WECHAT_AUTH,
    RESPONSE_WECHAT_DATA_CONFIRM,
    RESPONSE_WECHAT_INIT
}
