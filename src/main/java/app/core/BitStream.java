package app.core;

public final class BitStream {
    public byte[] buffer;
    public int bitPos;
    public int bytePos;
    public int limit;

    public BitStream() {
        buffer = ObjectUtils.EMPTY_BYTE_ARRAY;
    }

    public BitStream(byte[] bArr) {
        this(bArr, bArr.length);
    }

    public BitStream(byte[] bArr, int i) {
        buffer = bArr;
        limit = i;
    }

    public final void checkBounds() {
        boolean isValid = false;
        if(bytePos >= 0 && (bytePos < limit || (bytePos == limit && bitPos == 0))) {
            isValid = true;
        }
        Assertions.checkState(isValid);
    }

    public void wrap(byte[] bArr) {
        reset(bArr, bArr.length);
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

    public void reset(byte[] bArr, int i) {
        buffer = bArr;
        bytePos = 0;
        bitPos = 0;
        limit = i;
    }

    public void seekToBit(int i) {
        bytePos = i / 8;
        bitPos = i - (8 * bytePos);
        checkBounds();
    }

    public void skipBits(int i) {
        int i2 = i / 8;
        bytePos = i2 + this.bytePos;
        bitPos += i - (i2 * 8);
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

    public void readBytesUnaligned(byte[] bArr, int i, int i2) {
        int length = i2 >> 3;
        for (int i3 = i; i3 < i + length; i3++) {
            byte[] bArr2 = buffer;
            int i4 = bytePos;
            bytePos = i4 + 1;
            bArr[i3] = (byte) (bArr2[i4] << bitPos);
            byte b2 = bArr[i3];
            byte b3 = bArr2[bytePos];
            bArr[i3] = (byte) ((b3 & 255) >> (8 - bitPos) | b2);
        }
        int i5 = i2 & 7;// &7是模8
        if (i5 == 0) {
            return;
        }
        bArr[i + length] = (byte) (bArr[i + length] & (255 >> i5));
        int i6 = bitPos;
        if (i6 + i5 > 8) {
            byte b4 = bArr[i + length];
            byte[] bArr3 = buffer;
            int i7 = bytePos;
            bytePos = i7 + 1;
            bArr[i + length] = (byte) (b4 | ((bArr3[i7] & 255) << i6));
            bitPos = i6 - 8;
        }
        bitPos += i5;
        int i8 = i + length;
        byte b5 = bArr[i8];
        byte[] bArr4 = buffer;
        int i9 = bytePos;
        bArr[i8] = (byte) (b5 | ((byte) (((bArr4[i9] & 255) >> (8 - bitPos)) << (8 - i5))));
        if (bitPos == 8) {
            bitPos = 0;
            bytePos = i9 + 1;
        }
        checkBounds();
    }

    public boolean readBit() {
        boolean z = (buffer[bytePos] & (128 >> bitPos)) != 0;
        advanceBit();
        return z;
    }

    public int readBits(int i) {
        int i2 = 0;
        if (i == 0) {
            return 0;
        }
        bitPos += i;
        while (true) {
            int i3 = bitPos;
            if (i3 > 8) {
                bitPos = i3 - 8;
                i2 |= (buffer[bytePos] & 255) << bitPos;
                bytePos++;
            } else {
                int i4 = i2 | ((buffer[bytePos] & 255) >> (8 - i3));
                if (i3 == 8) {
                    bitPos = 0;
                    bytePos++;
                }
                checkBounds();
                return i4 & (-1 >>> (32 - i));
            }
        }
    }

    public void readAlignedBytes(byte[] bArr, int i, int i2) {
        Assertions.checkState(bitPos == 0);
        System.arraycopy(buffer, bytePos, bArr, i, i2);
        bytePos += i2;
        checkBounds();
    }

    public void skipBytes(int i) {
        Assertions.checkState(bitPos == 0);
        bytePos = i + bytePos;
        checkBounds();
    }

    public void writeBits(int i, int i2) {
        if (i2 < 32) {
            i &= (1 << i2) - 1;
        }
        int min = Math.min(8 - bitPos, i2);
        int i3 = 8 - bitPos;
        byte[] bArr = buffer;
        int i4 = this.bytePos;
        byte b = (byte) (((65280 >> bitPos) | ((1 << (i3 - min)) - 1)) & bArr[i4]);
        bArr[i4] = b;
        int i5 = i2 - min;
        bArr[i4] = (byte) (b | ((i >>> i5) << (i3 - min)));
        int i6 = i4 + 1;
        while (i5 > 8) {
            this.buffer[i6] = (byte) (i >>> (i5 - 8));
            i5 -= 8;
            i6++;
        }
        int i7 = 8 - i5;
        byte[] bArr2 = this.buffer;
        bArr2[i6] = (byte) (bArr2[i6] & ((1 << i7) - 1));
        byte b2 = bArr2[i6];
        bArr2[i6] = (byte) (((i & ((1 << i5) - 1)) << i7) | b2);
        skipBits(i2);
        checkBounds();
    }
}
