// Stand-in for the vendor BLE health-device SDK (not served): its log-message category enum,
// obfuscated as com.calrovia.ble.a.c.a.a. Holds the categories the app's device code tags its
// log lines with.
package com.calrovia.ble.a.c.a;

public enum a_2 {
    Warning_Message,
    Reconnect_Message,
    Cancel_Reconnect,
    Connect_Timeout,
    Abnormal_Disconnect,
    Callback_Message,
    Message_Remind,
    Operating_Msg,
    Program_Exception,
    Read_Character,
    Data_Parse,
    Upgrade_Message,
    Gatt_Message,
    Connect_State_Change,
    Discover_Service,
    Receive_Data,
    Write_Response
}
