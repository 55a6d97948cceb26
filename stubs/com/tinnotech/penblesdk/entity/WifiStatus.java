/*
 * Stand-in for the Tinnotech pen BLE SDK's WifiStatus (vendor SDK, not served; the recorder can't be
 * had): the phone's Wi-Fi state while it joins the recorder's hotspot, by WifiManager.WIFI_STATE_*.
 */
package com.tinnotech.penblesdk.entity;

public enum WifiStatus {
    TURNING_OFF(0),
    OFF(1),
    TURNING_ON(2),
    ON(3),
    UNKNOWN(4);

    private final int status;

    WifiStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static WifiStatus findStatus(int status) {
        for (WifiStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
