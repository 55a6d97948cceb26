/*
 * Holds one cell's value together with its fixed bounds, offset and position index. A value of -1
 * means no value has been stored. A cell counts as set only when its value corresponds to its
 * offset. computeIndex overwrites the value with one derived from the index and offset.
 */
package app.core;

public final class BoardCell {

  private int value = -1;
  private final int minValue;
  private final int maxValue;
  private final int offset;
  private final int index;

  public BoardCell(int minValue, int maxValue, int offset, int index) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.offset = offset;
    this.index = index;
  }

  public int getOffset() {
    return offset;
  }

  public int getMaxValue() {
    return maxValue;
  }

  public int getValue() {
    return value;
  }

  public int getMinValue() {
    return minValue;
  }

  public int getIndex() {
    return index;
  }

  public int getRange() {
    return maxValue - minValue;
  }

  public boolean isSet() {
    return matchesOffset(value);
  }

  public boolean matchesOffset(int val) {
    // The value must not be -1, and its remainder mod 3, times 3, must equal the offset. For
    // example, val 5 gives 5 % 3 = 2, then 2 * 3 = 6, so it matches only when the offset is 6.
    return val != -1 && offset == (val % 3) * 3;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void computeIndex() {
    // For example, index 65 and offset 6 give (65 / 30) * 3 + 6 / 3 = 2 * 3 + 2 = 8.
    value = (index / 30) * 3 + (offset / 3);
  }

  @Override
  public String toString() {
    return value + "|" + index;
  }
}
