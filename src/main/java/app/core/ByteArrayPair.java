/*
 * Pairs two byte arrays in final fields, storing the given references unchanged; either may be
 * null.
 */
package app.core;

public final class ByteArrayPair {

    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
