package app.core;

/**
 * The band protocol's value helpers: "H:M" times as the band settings keep them, and hex strings
 * (a broadcast id) as bytes.
 */
public final class ByteUtil2 {

    private ByteUtil2() {
    }

    /**
     * The hour of an "H:M" time; -1 when there is none.
     */
    public static int parseHour(String time) {
        return parsePart(time, 0);
    }

    /**
     * The minute of an "H:M" time; -1 when there is none.
     */
    public static int parseMinute(String time) {
        return parsePart(time, 1);
    }

    private static int parsePart(String time, int index) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.split(TimeRange3.TIME_SPLIT);
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Two hex digits a byte, most significant first; null for an odd length or a non-hex digit.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
