/*
 * Holds an immutable pair of non-negative longs with value equality, plus shared zero, all-maximum
 * and one-side-maximum constants; DEFAULT is the same object as ZERO.
 */
package app.core;

/** Pair of non-negative long values. */
public final class LongPair {
  public static final LongPair ZERO = new LongPair(0, 0);
  public static final LongPair FULL = new LongPair(Long.MAX_VALUE, Long.MAX_VALUE);
  public static final LongPair MAX_START = new LongPair(Long.MAX_VALUE, 0L);
  public static final LongPair MAX_END = new LongPair(0L, Long.MAX_VALUE);
  public static final LongPair DEFAULT = ZERO;

  public final long first;
  public final long second;

  public LongPair(long first, long second) {
    Preconditions2.checkArgument(first >= 0);
    Preconditions2.checkArgument(second >= 0);

    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || LongPair.class != object.getClass()) {
      return false;
    }

    LongPair that = (LongPair) object;
    return this.first == that.first && this.second == that.second;
  }

  @Override
  public int hashCode() {
    // Each part is cut to int before adding, so large values wrap. Equal pairs still hash equal;
    // for example, (2, 3) hashes to 2 * 31 + 3 = 65.
    return (int) (first * 31) + (int) second;
  }
}
