/*
 * Holds one public eight-byte array that callers may read or replace.
 */
package app.core;

public class EncodedBlobHolder {
    public byte[] encodedData = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
}
