package app.core;

/** Utilities for dealing with primitive {@code byte}s. */
public final class Bytes {

  /** Returns the given {@code number} as a {@code byte}. */
  public static byte toByte(long number) {
    // Reject values that don't fit in 8 bits
    Checks.checkArgument(number >> Byte.SIZE == 0, "out of range: %s", number);
    // Only 0 to 255 pass; e.g. 200 is stored as -56.
    return (byte) number;
  }

  /** Returns the given {@code byteValue} as an integer as if the {@code byteValue} were unsigned. */
  public static int toUnsignedInt(byte byteValue) {
    // Masking drops sign extension, so byte -1 gives 255.
    return byteValue & 0xFF;
  }
}
