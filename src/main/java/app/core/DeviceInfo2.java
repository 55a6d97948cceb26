package app.core;

/**
 * The band's device record that the assistant server returns for a QR ticket or a serial number
 * (wechat/device-info). No caller reads a field of it yet.
 */
public class DeviceInfo2 {
}
