package app.core;

import java.util.Arrays;

/** A dynamically growing array of longs. */
public final class LongList {
  /**
   * Only the first count slots hold values; the rest is spare capacity.
   */
  public long[] elements;
  public int count;

  public LongList() {
    this(32);
  }

  public LongList(int capacity) {
    this.elements = new long[capacity];
  }

  /** Appends the value to the end. */
  public void add(long value) {
    if (count == elements.length) {
      // Doubles the capacity when full, e.g. 32 grows to 64, then 128.
      elements = Arrays.copyOf(elements, Math.max(1, 2 * count));
    }
    elements[count++] = value;
  }

  /** Returns the value at the given index */
  public long get(int index) {
    if (index < 0 || index >= count) {
      throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + count);
    }
    return elements[index];
  }

  /** Returns the number of values in this list. */
  public int size() {
    return count;
  }

  /** Returns a copy of the values as a long[]. */
  public long[] toArray() {
    return Arrays.copyOf(elements, count);
  }
}
