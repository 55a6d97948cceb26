/*
 * Pairs an object, compared by reference, with a tag compared by equals, so two keys match only
 * for the very same object and an equal tag; hashCode mirrors this with the identity hash.
 */
package app.core;

public final class IdentityKey<L> {
  public final L identity;
  public final String tag;

  public IdentityKey(L identity, String tag) {
    this.identity = identity;
    this.tag = tag;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof IdentityKey)) {
      return false;
    } else {
      IdentityKey other = (IdentityKey) o;
      // tag must be non-null, or equals and hashCode throw NullPointerException.
      return this.identity == other.identity && this.tag.equals(other.tag);
    }
  }

  @Override
  public final int hashCode() {
    int hash = System.identityHashCode(this.identity);
    return hash * 31 + this.tag.hashCode();
  }
}
