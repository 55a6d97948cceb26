/*
 * Holds one BoardCell slot per column of an inclusive column range, indexed by column minus the
 * range minimum.
 */
package app.core;

import java.util.Formatter;

public class RowTable
{
  public final Range range;
  public final BoardCell[] slots;

  public RowTable(Range range)
  {
    this.range = new Range(range);
    // The range is inclusive: min 3 and max 7 give 5 slots, with column 3 at index 0.
    this.slots =
        new BoardCell[range.getMax() - range.getMin() + 1];
  }

  public final Range getRange()
  {
    return range;
  }

  public final int indexOf(int column) {
    return column - range.getMin();
  }

  public final BoardCell getSlot(int column) {
    return slots[indexOf(column)];
  }
  public final void setSlot(int column, BoardCell boardCell) {
    slots[indexOf(column)] = boardCell;
  }

  public final BoardCell[] getSlots() {
    return slots;
  }

  /**
   * Returns the cell at column if set. Otherwise it searches outward up to 4 columns, checking the
   * lower neighbour before the upper at each distance, and returns null if none is found. Example:
   * with column 10 empty and 9, 11 and 8 filled, index 9 is returned first.
   */
  public final BoardCell findNearest(int column)
  {
    BoardCell result = getSlot(column);
    if (result != null) {
      return result;
    }

    for (int i = 1; i < 5; i++)
    {
      int prev = indexOf(column) - i;
      if (prev >= 0 && slots[prev] != null)
      {
        return slots[prev];
      }

      int next = indexOf(column) + i;
      if (next < slots.length && slots[next] != null)
      {
        return slots[next];
      }
    }

    return null;
  }

  @Override
  public String toString()
  {
    // Each line prints the slot index, not the column, then the cell's value and index, or blanks
    // for an empty slot.
    Formatter formatter = new Formatter();
    int i = 0;
    for (final BoardCell bc : slots)
    {
    	if (bc == null)
      {
        formatter.format("%3d:    |   %n", i++);
      }
      else
      {
        formatter.format("%3d: %3d|%3d%n", i++, bc.getValue(), bc.getIndex());
      }
    }
    String out = formatter.toString();
    formatter.close();
    return out;
  }
}
