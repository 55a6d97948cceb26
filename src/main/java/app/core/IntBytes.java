package app.core;

/**
 * An int as the band's packets carry it: four bytes, most significant first.
 */
public final class IntBytes {
    private IntBytes() {
    }

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
