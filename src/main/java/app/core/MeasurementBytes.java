package app.core;

/**
 * Measures as the band's packets carry them, in the medical-device float formats: FLOAT (an
 * exponent byte and a 24-bit mantissa, value = mantissa * 10^exponent) and SFLOAT (a 4-bit
 * exponent and a 12-bit mantissa). Values are kept to two decimals.
 */
public final class MeasurementBytes {
    private MeasurementBytes() {
    }

    /** FLOAT with exponent -2: 60.5 gives 0xFE0017A2 (6050 * 10^-2). */
    public static int encodeFloat(float value) {
        int mantissa = Math.round(value * 100) & 0xFFFFFF;
        return (0xFE << 24) | mantissa;
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytes(int value) {
        return IntBytes.toBytes(value);
    }

    /** FLOAT, least significant byte first. */
    public static byte[] floatToBytes(float value) {
        int v = encodeFloat(value);
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    /** SFLOAT with exponent -2 (as the first two of four bytes), least significant byte first. */
    public static byte[] floatToShortBytes(float value) {
        int v = (0xE << 12) | (Math.round(value * 100) & 0x0FFF);
        return new byte[]{(byte) v, (byte) (v >>> 8), 0, 0};
    }
}
