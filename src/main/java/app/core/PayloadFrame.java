/*
 * Holds one payload frame: a sequence number, its data bytes, a type, flags and a length. The
 * two-argument constructor leaves type at 2 and flags and length at 0.
 */
package app.core;

/**
 * UDTPayloadFrame.
 */

public class PayloadFrame {

  public int sequence;
  public byte[] data;
  public int type = 2;
  public int flags;
  public int length;

  public int getFlags() {
    return flags;
  }

  public byte[] getData() {
    return data;
  }

  public int getLength() {
    return length;
  }

  public int getType() {
    return type;
  }

  public int getSequence() {
    return sequence;
  }

  public PayloadFrame(int sequence, byte[] data) {
    this.sequence = sequence;
    this.data = data;
  }

  public PayloadFrame(int sequence, byte[] data, int type, int flags, int length) {
    this.sequence = sequence;
    this.data = data;
    this.type = type;
    this.flags = flags;
    this.length = length;
  }
}
