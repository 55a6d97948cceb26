package app.core;

import java.util.UUID;

/**
 * GATT UUIDs of the health devices. All are 16-bit numbers on the Bluetooth base UUID: the
 * standard services and characteristics under their assigned numbers, the WeChat hardware
 * service under its published one, and the A3 scales' measurement characteristics under the
 * numbers their handlers name (0x8A24 weight, 0x8A22 appended measurement).
 */
public final class BleConstants {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);
    public static final UUID DEVICE_INFO_SERVICE = uuid16(0x180A);
    public static final UUID HEART_RATE_SERVICE_UUID = uuid16(0x180D);
    public static final UUID REALTIME_HEART_RATE_UUID = uuid16(0x2A37);
    public static final UUID WECHAT_SERVICE_UUID = uuid16(0xFEE7);
    /** The WeChat service's write characteristic. */
    public static final UUID WECHAT_CHARACTERISTIC_UUID = uuid16(0xFEC7);
    public static final UUID A3_WEIGHT_MEASURE_UUID = uuid16(0x8A24);
    public static final UUID A3_APPEND_MEASURE_UUID = uuid16(0x8A22);

    private BleConstants() {
    }

    static UUID uuid16(int number) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", number));
    }
}
