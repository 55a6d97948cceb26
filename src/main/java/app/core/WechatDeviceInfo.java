package app.core;

/**
 * A device that can share its sport data with WeChat sport: its id, type, Bluetooth address and
 * name.
 */
public class WechatDeviceInfo {
    /** The type of a paired watch. */
    public static final int TYPE_WATCH = 1;

    public final String deviceId;
    public final int deviceType;
    public final String macAddress;
    public final String name;

    public WechatDeviceInfo(String deviceId, int deviceType, String macAddress, String name) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.name = name;
    }
}
