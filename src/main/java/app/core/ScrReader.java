package app.core;

/**
 * Reads the system clock reference (SCR) of an MPEG-2 program stream pack header (ExoPlayer's
 * PsDurationReader SCR reading under the name the code uses). After the 4-byte pack start code the
 * header holds, in 6 bytes, '01', the 33-bit SCR base and a 9-bit extension, split by marker bits
 * that are 1.
 */
public final class ScrReader {

    private static final long TIME_UNSET = -9223372036854775807L;

    private ScrReader() {
    }

    /**
     * The SCR base (90 kHz ticks) of the pack header at the buffer's position, or TIME_UNSET if
     * fewer than 6 bytes are left or the marker bits are wrong. The position is not moved.
     */
    public static long readScrValue(ParsableByteArray buffer) {
        if (buffer.bytesLeft() < 6) {
            return TIME_UNSET;
        }
        byte[] b = new byte[6];
        int position = buffer.getPosition();
        buffer.readBytes(b, 0, 6);
        buffer.setPosition(position);
        boolean markersSet = (b[0] & 0xC4) == 0x44 && (b[2] & 0x04) == 0x04 && (b[4] & 0x04) == 0x04
                && (b[5] & 0x01) == 0x01;
        if (!markersSet) {
            return TIME_UNSET;
        }
        return ((b[0] & 0x38L) >> 3) << 30
                | (b[0] & 0x03L) << 28
                | (b[1] & 0xFFL) << 20
                | ((b[2] & 0xF8L) >> 3) << 15
                | (b[2] & 0x03L) << 13
                | (b[3] & 0xFFL) << 5
                | (b[4] & 0xF8L) >> 3;
    }
}
