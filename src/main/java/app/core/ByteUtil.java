package app.core;

import java.util.zip.CRC32;

/**
 * Byte helpers of the earbud code: hex text, CRC32 and sums over packets.
 */
public final class ByteUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    /** Upper-case hex without separators, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; null gives "". */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            chars[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    /** The bytes of a hex text such as "0AFF"; an odd trailing digit is ignored. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The bytes as upper-case hex text, the form the earbuds' product id and wwid are shown and
     * compared in: {(byte) 0xFD, (byte) 0xA7} gives "FDA7".
     */
    public static String bytesToString(byte[] data) {
        return toHex(data);
    }

    /** CRC32 of length bytes from offset. */
    public static long crc(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        return crc32.getValue();
    }

    /** The sum of the first count bytes, each taken unsigned. */
    public static int sum(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count && i < data.length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        if (data == null || prefix == null || data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
