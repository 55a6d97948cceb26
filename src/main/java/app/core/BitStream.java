package app.core;

public final class BitStream {
    public byte[] buffer;
    public int bitPos;
    public int bytePos;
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
        seekToBit(8 * parsableByteArray.getPosition());
    }

    public int remainingBits() {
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
        bytePos = position / 8;
        bitPos = position - (8 * bytePos);
        checkBounds();
    }

    public void skipBits(int numBits) {
        int numBytes = numBits / 8;
        bytePos = numBytes + this.bytePos;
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
        for (int index = offset; index < offset + length; index++) {
            byte[] bArr2 = buffer;
            int i4 = bytePos;
            bytePos = i4 + 1;
            target[index] = (byte) (bArr2[i4] << bitPos);
            byte b2 = target[index];
            byte b3 = bArr2[bytePos];
            target[index] = (byte) ((b3 & 255) >> (8 - bitPos) | b2);
        }
        int bitsLeft = numBits & 7;// &7是模8
        if (bitsLeft == 0) {
            return;
        }
        target[offset + length] = (byte) (target[offset + length] & (255 >> bitsLeft));
        int bitOffset = bitPos;
        if (bitOffset + bitsLeft > 8) {
            byte b4 = target[offset + length];
            byte[] bArr3 = buffer;
            int i7 = bytePos;
            bytePos = i7 + 1;
            target[offset + length] = (byte) (b4 | ((bArr3[i7] & 255) << bitOffset));
            bitPos = bitOffset - 8;
        }
        bitPos += bitsLeft;
        int lastIndex = offset + length;
        byte b5 = target[lastIndex];
        byte[] bArr4 = buffer;
        int i9 = bytePos;
        target[lastIndex] = (byte) (b5 | ((byte) (((bArr4[i9] & 255) >> (8 - bitPos)) << (8 - bitsLeft))));
        if (bitPos == 8) {
            bitPos = 0;
            bytePos = i9 + 1;
        }
        checkBounds();
    }

    public boolean readBit() {
        boolean bit = (buffer[bytePos] & (128 >> bitPos)) != 0;
        advanceBit();
        return bit;
    }

    public int readBits(int numBits) {
        int value = 0;
        if (numBits == 0) {
            return 0;
        }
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
            value &= (1 << numBits) - 1;
        }
        int min = Math.min(8 - bitPos, numBits);
        int i3 = 8 - bitPos;
        byte[] bArr = buffer;
        int byteIndex = this.bytePos;
        byte b = (byte) (((65280 >> bitPos) | ((1 << (i3 - min)) - 1)) & bArr[byteIndex]);
        bArr[byteIndex] = b;
        int bitsLeft = numBits - min;
        bArr[byteIndex] = (byte) (b | ((value >>> bitsLeft) << (i3 - min)));
        int nextIndex = byteIndex + 1;
        while (bitsLeft > 8) {
            this.buffer[nextIndex] = (byte) (value >>> (bitsLeft - 8));
            bitsLeft -= 8;
            nextIndex++;
        }
        int i7 = 8 - bitsLeft;
        byte[] bArr2 = this.buffer;
        bArr2[nextIndex] = (byte) (bArr2[nextIndex] & ((1 << i7) - 1));
        byte b2 = bArr2[nextIndex];
        bArr2[nextIndex] = (byte) (((value & ((1 << bitsLeft) - 1)) << i7) | b2);
        skipBits(numBits);
        checkBounds();
    }
}
