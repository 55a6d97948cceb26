/*
 * Immutable key of five strings. equals compares every field through ObjectUtils.areEqual, and
 * hashCode folds all five with the 17/31 scheme, so the key can be used in hash maps and sets.
 */
package app.core;

public class ContentKey {
  public final String first;
  public final String second;
  public final String third;
  public final String fourth;
  public final String fifth;

  public ContentKey(
      String first,
      String second,
      String third,
      String fourth,
      String fifth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison means a subclass instance never equals a plain ContentKey.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ContentKey that = (ContentKey) o;

    return ObjectUtils.areEqual(first, that.first)
        && ObjectUtils.areEqual(second, that.second)
        && ObjectUtils.areEqual(third, that.third)
        && ObjectUtils.areEqual(fourth, that.fourth)
        && ObjectUtils.areEqual(fifth, that.fifth);
  }

  @Override
  public int hashCode() {
    // Each null field adds 0. For example, five null fields give 17·31^5 = 486695567, which still
    // fits in an int.
    int result = 17;
    result = 31 * result + (first != null ? first.hashCode() : 0);
    result = 31 * result + (second != null ? second.hashCode() : 0);
    result = 31 * result + (third != null ? third.hashCode() : 0);
    result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
    result = 31 * result + (fifth != null ? fifth.hashCode() : 0);
    return result;
  }
}
