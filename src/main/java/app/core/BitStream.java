/*
 * Reads and writes a byte array as a sequence of bits, taking the most significant bit of each
 * byte first. The cursor is bytePos plus bitPos. Every read, write, skip and seek moves the cursor
 * and then calls checkBounds, which lets the cursor sit exactly at limit only on a byte boundary.
 * Byte-level reads and skips need a byte-aligned cursor, so callers mixing them with bit reads
 * call alignToByte first.
 */
package app.core;

public final class BitStream {
    public byte[] buffer;
    /**
     * Bit offset inside buffer[bytePos], counted from the most significant bit; each public method
     * leaves it in 0..7.
     */
    public int bitPos;
    public int bytePos;
    /**
     * Number of usable bytes in buffer, which may be fewer than buffer.length.
     */
    public int limit;

    public BitStream() {
        buffer = ObjectUtils.EMPTY_BYTE_ARRAY;
    }

    public BitStream(byte[] data) {
        this(data, data.length);
    }

    public BitStream(byte[] data, int limit) {
        buffer = data;
        this.limit = limit;
    }

    public final void checkBounds() {
        boolean isValid = false;
        // Example: with limit 4, bytePos 4 and bitPos 0 passes because everything has been
        // consumed, but bytePos 4 with bitPos 1 fails.
        if(bytePos >= 0 && (bytePos < limit || (bytePos == limit && bitPos == 0))) {
            isValid = true;
        }
        Assertions.checkState(isValid);
    }

    public void wrap(byte[] data) {
        reset(data, data.length);
    }

    public void reset(ParsableByteArray parsableByteArray) {
        reset(parsableByteArray.data, parsableByteArray.limit());
        // The source's position is in bytes, so it is turned into a bit offset for the cursor.
        seekToBit(8 * parsableByteArray.getPosition());
    }

    public int remainingBits() {
        // Example: limit 4, bytePos 1 and bitPos 3 give 8*3-3 = 21 bits left.
        return 8 * (limit - bytePos) - bitPos;
    }


    public void alignToByte() {
        if (bitPos == 0) {
            return;
        }
        bitPos = 0;
        bytePos++;
        checkBounds();
    }

    public int getBytePosition() {
        Assertions.checkState(bitPos == 0);
        return bytePos;
    }

    public int getBitPosition() {
        return (8 * bytePos) + bitPos;
    }

    public void reset(byte[] data, int limit) {
        buffer = data;
        bytePos = 0;
        bitPos = 0;
        this.limit = limit;
    }

    public void seekToBit(int position) {
        // Example: bit 13 becomes bytePos 1, bitPos 5.
        bytePos = position / 8;
        bitPos = position - (8 * bytePos);
        checkBounds();
    }

    public void skipBits(int numBits) {
        int numBytes = numBits / 8;
        bytePos = numBytes + this.bytePos;
        // Whole bytes are added first, then the leftover bits, and a carry past bit 7 moves on one
        // more byte. Example: from bitPos 6, skipping 13 bits gives bytePos+1 and bitPos 11, which
        // carries to bytePos+2 and bitPos 3.
        bitPos += numBits - (numBytes * 8);
        if (this.bitPos > 7) {
            this.bytePos++;
            this.bitPos -= 8;
        }
        checkBounds();
    }

    public void advanceBit() {
        bitPos++;
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkBounds();
    }

    public void readBytesUnaligned(byte[] target, int offset, int numBits) {
        int length = numBits >> 3;
        // Each output byte takes the rest of the current byte shifted up by bitPos plus the top
        // bitPos bits of the next byte, so whole-byte steps leave bitPos unchanged.
        for (int index = offset; index < offset + length; index++) {
            byte[] data = buffer;
            int readPos = bytePos;
            bytePos = readPos + 1;
            target[index] = (byte) (data[readPos] << bitPos);
            byte shifted = target[index];
            byte nextByte = data[bytePos];
            target[index] = (byte) ((nextByte & 255) >> (8 - bitPos) | shifted);
        }
        int bitsLeft = numBits & 7;// &7是模8
        if (bitsLeft == 0) {
            return;
        }
        // The leftover bitsLeft bits go into the top of the last target byte, and its low
        // 8-bitsLeft bits are kept. Example: with bitPos 6 and 4 bits left, the branch below takes
        // two bits from the current byte, bitPos drops to -2 and then rises to 2, and the next
        // byte's top two bits fill target bits 5 and 4.
        target[offset + length] = (byte) (target[offset + length] & (255 >> bitsLeft));
        int bitOffset = bitPos;
        if (bitOffset + bitsLeft > 8) {
            byte partial = target[offset + length];
            byte[] data = buffer;
            int readPos = bytePos;
            bytePos = readPos + 1;
            target[offset + length] = (byte) (partial | ((data[readPos] & 255) << bitOffset));
            bitPos = bitOffset - 8;
        }
        bitPos += bitsLeft;
        int lastIndex = offset + length;
        byte partial = target[lastIndex];
        byte[] data = buffer;
        int readPos = bytePos;
        target[lastIndex] = (byte) (partial | ((byte) (((data[readPos] & 255) >> (8 - bitPos)) << (8 - bitsLeft))));
        if (bitPos == 8) {
            bitPos = 0;
            bytePos = readPos + 1;
        }
        checkBounds();
    }

    public boolean readBit() {
        // The mask 128 >> bitPos picks the bit counted from the most significant end.
        boolean bit = (buffer[bytePos] & (128 >> bitPos)) != 0;
        advanceBit();
        return bit;
    }

    public int readBits(int numBits) {
        int value = 0;
        if (numBits == 0) {
            return 0;
        }
        // bitPos is first pushed to the end of the field, and each loop pass then takes one whole
        // byte while more than 8 bits remain.
        bitPos += numBits;
        while (true) {
            int bitOffset = bitPos;
            if (bitOffset > 8) {
                bitPos = bitOffset - 8;
                value |= (buffer[bytePos] & 255) << bitPos;
                bytePos++;
            } else {
                int result = value | ((buffer[bytePos] & 255) >> (8 - bitOffset));
                if (bitOffset == 8) {
                    bitPos = 0;
                    bytePos++;
                }
                checkBounds();
                // The mask drops bits of the first byte that lay before the field. Example: bitPos
                // 4 and 12 bits shift byte0 left by 8 and add byte1, and masking to 12 bits
                // removes byte0's top four bits; for 32 bits the mask is all ones.
                return result & (-1 >>> (32 - numBits));
            }
        }
    }

    public void readAlignedBytes(byte[] target, int offset, int length) {
        Assertions.checkState(bitPos == 0);
        System.arraycopy(buffer, bytePos, target, offset, length);
        bytePos += length;
        checkBounds();
    }

    public void skipBytes(int numBytes) {
        Assertions.checkState(bitPos == 0);
        bytePos = numBytes + bytePos;
        checkBounds();
    }

    public void writeBits(int value, int numBits) {
        if (numBits < 32) {
            // Only the low numBits of value are written.
            value &= (1 << numBits) - 1;
        }
        int min = Math.min(8 - bitPos, numBits);
        int bitsInFirstByte = 8 - bitPos;
        byte[] data = buffer;
        int byteIndex = this.bytePos;
        // Keeps the bits before bitPos (from 65280 >> bitPos) and the bits after the field in the
        // first byte, clearing only the part being written.
        byte firstByte = (byte) (((65280 >> bitPos) | ((1 << (bitsInFirstByte - min)) - 1)) & data[byteIndex]);
        data[byteIndex] = firstByte;
        int bitsLeft = numBits - min;
        data[byteIndex] = (byte) (firstByte | ((value >>> bitsLeft) << (bitsInFirstByte - min)));
        int nextIndex = byteIndex + 1;
        // Middle bytes are overwritten whole with the next 8 bits of value.
        while (bitsLeft > 8) {
            this.buffer[nextIndex] = (byte) (value >>> (bitsLeft - 8));
            bitsLeft -= 8;
            nextIndex++;
        }
        int shift = 8 - bitsLeft;
        byte[] bytes = this.buffer;
        // The final bitsLeft bits go to the top of the next byte and its lower bits are kept; with
        // bitsLeft 0 the mask keeps the whole byte and nothing is ORed in.
        bytes[nextIndex] = (byte) (bytes[nextIndex] & ((1 << shift) - 1));
        byte lastByte = bytes[nextIndex];
        bytes[nextIndex] = (byte) (((value & ((1 << bitsLeft) - 1)) << shift) | lastByte);
        // The cursor moves past the written field, as a read of the same width would.
        skipBits(numBits);
        checkBounds();
    }
}
