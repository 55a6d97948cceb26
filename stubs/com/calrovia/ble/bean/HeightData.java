// Stand-in for the vendor BLE health-device SDK (not served): one height measurement and the
// device it came from. The SDK names its setters e (serial number), b (broadcast id) and
// d (device id).
package com.calrovia.ble.bean;

public class HeightData {
    public String deviceSn;
    public String broadcastId;
    public String deviceId;

    public void e(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void b(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void d(String deviceId) {
        this.deviceId = deviceId;
    }
}
