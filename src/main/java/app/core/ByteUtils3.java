package app.core;

/**
 * Byte helpers of the health devices' packets. Multi-byte numbers are read low byte first, the
 * order of the Bluetooth health characteristics.
 */
public class ByteUtils3 {

    /**
     * Two bytes, low byte first, as an unsigned number (0 to 65535).
     */
    public static int toUnsignedShort(byte[] data) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    public static int toUnsignedByte(byte value) {
        return value & 0xFF;
    }
}
