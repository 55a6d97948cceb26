/*
 * Plain data holder for a named item with a count, a rank and a string sort key; ordering uses the
 * sort key alone.
 */
package app.core;

public class SortableItem implements Comparable<SortableItem> {
  public String name;
  public int count;
  public String sortKey;

  public int rank;

  public SortableItem(String name, String sortKey, int rank, int count) {
    this.name = name;
    this.sortKey = sortKey;
    this.rank = rank;
    this.count = count;
  }

  @Override public int compareTo(SortableItem another) {
    // The operands are swapped, so sorting gives descending sortKey order: keys "a", "c", "b" sort
    // to "c", "b", "a". Both keys must be non-null, and name, count and rank play no part.
    return another.getSortKey().compareTo(getSortKey());
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }

  public String getSortKey() {
    return sortKey;
  }

  public int getRank() {
    return rank;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public SortableItem() {}
}
