/*
 * Stand-in for ExoPlayer 2.8's ParsableByteArray (ExoPlayer is not served at that version): a byte
 * array with a read position and a limit, read as big-endian numbers and strings. Plain working
 * logic; only the members the code calls.
 */
package com.google.android.exoplayer2.util;

import java.nio.charset.Charset;

public class ParsableByteArray {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public byte[] data;
    private int position;
    private int limit;

    /** An empty array with limit 0. */
    public ParsableByteArray() {
        this.data = new byte[0];
    }

    /** A zeroed array of the given size; the limit is that size. */
    public ParsableByteArray(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    /** Wraps the array; the limit is its length. */
    public ParsableByteArray(byte[] data) {
        this(data, data.length);
    }

    /** Wraps the array with the given limit. */
    public ParsableByteArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Resets the position to 0 and the limit to the given value, growing the array if it is too small. */
    public void reset(int limit) {
        reset(capacity() < limit ? new byte[limit] : data, limit);
    }

    /** Wraps another array; the limit is its length and the position goes back to 0. */
    public void reset(byte[] data) {
        reset(data, data.length);
    }

    /** Wraps another array with the given limit; the position goes back to 0. */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        if (limit < 0 || limit > data.length) {
            throw new IllegalArgumentException("limit " + limit + " out of 0.." + data.length);
        }
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    public int capacity() {
        return data.length;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " out of 0.." + limit);
        }
        this.position = position;
    }

    public void skipBytes(int bytes) {
        setPosition(position + bytes);
    }

    /** Copies the next length bytes into buffer at offset. */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int peekUnsignedByte() {
        return data[position] & 0xFF;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readUnsignedInt24() {
        return (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8)
                | readUnsignedByte();
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public int readLittleEndianUnsignedShort() {
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public int readLittleEndianInt() {
        return readUnsignedByte() | (readUnsignedByte() << 8) | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 24);
    }

    public long readLittleEndianUnsignedInt() {
        return readLittleEndianInt() & 0xFFFFFFFFL;
    }

    /** Reads an unsigned 32-bit int that must fit in an int. */
    public int readUnsignedIntToInt() {
        int value = readInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }

    /** Reads a 28-bit number stored in four bytes of seven bits each (the top bit of each is 0). */
    public int readSynchSafeInt() {
        return (readUnsignedByte() << 21) | (readUnsignedByte() << 14) | (readUnsignedByte() << 7)
                | readUnsignedByte();
    }

    /** Reads length bytes as a UTF-8 string. */
    public String readString(int length) {
        return readString(length, UTF_8);
    }

    public String readString(int length, Charset charset) {
        String result = new String(data, position, length, charset);
        position += length;
        return result;
    }

    /**
     * Reads a UTF-8 string up to the next 0 byte or the limit, and skips the 0 byte. Returns null if
     * no bytes are left.
     */
    public String readNullTerminatedString() {
        if (bytesLeft() == 0) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String result = new String(data, position, end - position, UTF_8);
        position = end < limit ? end + 1 : end;
        return result;
    }
}
