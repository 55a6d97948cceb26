/*
 * Reads variable-length integers of 1 to 8 bytes, where the byte count is given by the position of
 * the highest set bit in the first byte. getVarintLength finds that count, and decodeVarint joins
 * the bytes big-endian and can drop the marker bit. readVarint reads from an ExtractorInput and
 * keeps state so that an interrupted read can resume after the first byte.
 */
package app.core;

import java.io.IOException;

public final class VarintReader {
    public static final long[] LENGTH_MASKS = {128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    public final byte[] buffer = new byte[8];
    public int state;
    public int length;

    /**
     * Example: 0x40 has no 128 bit but has the 64 bit, so the length is 2. A first byte of 0 has
     * no marker bit and gives -1.
     */
    public static int getVarintLength(int headerByte) {
        for (int index = 0; index < LENGTH_MASKS.length; ++index) {
            if ((LENGTH_MASKS[index] & (long) headerByte) != 0L) {
                return index + 1;
            }
        }
        return -1;
    }

    /**
     * Example: bytes 0x41 0x02 with length 2: masking out 64 leaves 1, then 1 << 8 | 2 gives 258.
     * Without the mask the result is 16642.
     */
    public static long decodeVarint(byte[] buffer, int length, boolean observeLengthMask) {
        long value = (buffer[0] & 255);
        if (observeLengthMask) {
            value &= ~LENGTH_MASKS[length - 1];
        }

        for (int index = 1; index < length; ++index) {
            value = value << 8 | (buffer[index] & 255);
        }

        return value;
    }

    public int getLength() {
        return this.length;
    }

    public long readVarint(ExtractorInput input, boolean allowMalformed, boolean removeLengthMask, int maxLength) throws IOException, InterruptedException {
        // State 1 means the first byte and the length are already held. If reading the rest
        // throws, the next call reuses them instead of reading a new first byte.
        if (this.state == 0) {
            // Returns -1 when this first read reports no data.
            if (!input.readFully(this.buffer, 0, 1, allowMalformed)) {
                return -1L;
            }

            this.length = getVarintLength(this.buffer[0] & 255);
            if (this.length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }

            this.state = 1;
        }

        // A value longer than maxLength returns -2 and resets the state, leaving its remaining
        // bytes unread in the input.
        if (this.length > maxLength) {
            this.state = 0;
            return -2L;
        } else {
            if (this.length != 1) {
                input.readFully(this.buffer, 1, this.length - 1);
            }

            this.state = 0;
            return decodeVarint(this.buffer, this.length, removeLengthMask);
        }
    }

    public void reset() {
        this.state = 0;
        this.length = 0;
    }
}
