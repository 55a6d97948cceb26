package app.core;

import java.util.Arrays;

/**
 * Byte array helpers of the GAIA protocol code: big-endian reads, bit fields, copies and hex text.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Reads length bytes from offset as an unsigned big-endian number. */
    public static int readUnsigned(byte[] bytes, int offset, int length) {
        return extractIntFromByteArray(bytes, offset, length, false);
    }

    public static int readInt(byte[] bytes, int offset, int length) {
        return readUnsigned(bytes, offset, length);
    }

    /**
     * Reads length bytes (at most four) from offset as an unsigned number, big-endian, or
     * little-endian when reverse is true.
     */
    public static int extractIntFromByteArray(byte[] source, int offset, int length, boolean reverse) {
        return ByteUtils2.readInt(source, offset, length, reverse);
    }

    /** The length bits of value that start at bit start (bit 0 is the lowest). */
    public static int getBits(int value, int start, int length) {
        return (value >>> start) & ((1 << length) - 1);
    }

    /** The bytes from offset to the end. */
    public static byte[] copyFrom(byte[] bytes, int offset) {
        return offset >= bytes.length ? new byte[0] : Arrays.copyOfRange(bytes, offset, bytes.length);
    }

    public static byte[] subArray(byte[] bytes, int offset) {
        return copyFrom(bytes, offset);
    }

    /** The first length bytes. */
    public static byte[] prefix(byte[] bytes, int length) {
        return Arrays.copyOf(bytes, Math.min(length, bytes.length));
    }

    /** The bytes from index from up to, not including, index to. */
    public static byte[] slice(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static String intToHex(int value) {
        return ByteUtils2.toHexShort(value);
    }

    public static String toHexString(int value) {
        return intToHex(value);
    }

    public static String bytesToHex(byte[] bytes) {
        return ByteUtils2.toHexString(bytes);
    }

    public static String formatBytes(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** The length bytes from offset as hex pairs, e.g. "[0x01 0xFF]"; clipped to the array. */
    public static String formatBytesRange(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder("[");
        int end = Math.min(bytes.length, offset + length);
        for (int i = offset; i < end; i++) {
            if (i > offset) {
                builder.append(' ');
            }
            builder.append(String.format("0x%02X", bytes[i] & 0xFF));
        }
        return builder.append(']').toString();
    }
}
