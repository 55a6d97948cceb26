package app.core;

/**
 * The band's device record that the assistant server returns for a QR ticket or a serial number
 * (wechat/device-info).
 */
public class DeviceInfo2 {
    /** The band's Bluetooth address; empty when the server knows no such band. */
    public String mac;
    public String deviceId;
    public String sn;
}
