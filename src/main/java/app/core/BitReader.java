/*
 * Reads bits from a byte array least-significant bit first, tracking a byte index and a bit offset
 * within that byte. Both readBit and readBits advance through skipBits, which rechecks that the
 * position stays inside the data or sits exactly at its end.
 */
package app.core;

public final class BitReader {
    public int bitIndex;
    public final byte[] data;
    public final int length;
    public int byteIndex;

    public BitReader(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public final void assertValidOffset() {
        Preconditions2.checkState(this.byteIndex >= 0
                && ((this.byteIndex < this.length)
                || ((this.byteIndex == this.length)
                && (this.bitIndex == 0))));
    }

    public int getBitPosition() {
        return (this.byteIndex * 8) + this.bitIndex;
    }

    public boolean readBit() {
        // Bit 0 of each byte is read first, and the mask with 255 stops a negative byte from
        // sign-extending.
        boolean bit = (((this.data[this.byteIndex] & 255) >> this.bitIndex) & 1) == 1;
        skipBits(1);
        return bit;
    }

    public int readBits(int numBits) {
        int result;
        int firstByte = this.byteIndex;
        // First take whatever is left in the current byte: with bitIndex 5 and numBits 6, min is
        // 3, which yields bits 5 to 7.
        int min = Math.min(numBits, 8 - this.bitIndex);
        int nextByte = firstByte + 1;
        int accumulated = ((this.data[firstByte] & 255) >> this.bitIndex) & (255 >> (8 - min));
        int bitsRead = min;
        while (true) {
            result = accumulated;
            if (bitsRead >= numBits) {
                break;
            }
            // Each later byte is shifted above the bits already gathered. Continuing the example,
            // the next byte lands at result bits 3 to 10, and the final mask trims the result to 6
            // bits.
            accumulated = result | ((this.data[nextByte] & 255) << bitsRead);
            bitsRead += 8;
            nextByte++;
        }
        skipBits(numBits);
        return result & (-1 >>> (32 - numBits));
    }

    public void skipBits(int numBits) {
        this.byteIndex += numBits / 8;
        // Adds the leftover bits and carries into the next byte past 7: bitIndex 6 plus 3 gives 9,
        // which becomes the next byte at bit 1.
        this.bitIndex += numBits - ((numBits / 8) * 8);
        if (this.bitIndex > 7) {
            this.byteIndex++;
            this.bitIndex -= 8;
        }
        assertValidOffset();
    }
}
