package app.core;

public class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] data) {
        return toHexString(data, false);
    }

    public static String toHexString(byte[] data) {
        return toHexString(data, false);
    }

    /**
     * Lowercase hex of the bytes, with a space after each byte when addSpace is set; "" for null.
     */
    public static String toHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * (addSpace ? 3 : 2));
        for (byte b : data) {
            builder.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
            if (addSpace) {
                builder.append(' ');
            }
        }
        return builder.toString().trim();
    }

    /**
     * The bytes of a hex string of even length (either case).
     */
    public static byte[] decodeHex(String hex) {
        int length = hex.length();
        if ((length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit in " + hex);
            }
            data[i / 2] = (byte) ((high << 4) | low);
        }
        return data;
    }

    /**
     * A device's heart-rate detection period (four bytes: start and end, two bytes each), as a
     * setting that is on.
     */
    public static HrDetectionSetting toDetectionSetting(byte[] data) {
        HrDetectionSetting setting = new HrDetectionSetting();
        setting.setDetectionEnabled(true);
        setting.setStartDetection(Integer.toString(((data[0] & 0xff) << 8) | (data[1] & 0xff)));
        setting.setEndDetection(Integer.toString(((data[2] & 0xff) << 8) | (data[3] & 0xff)));
        return setting;
    }
}
