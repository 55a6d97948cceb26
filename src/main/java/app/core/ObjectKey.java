/*
 * Wraps a non-null object so it can serve as a key. Equality and hash code delegate to the wrapped
 * object, and the digest is fed the bytes of its toString in CHARSET.
 */
package app.core;

import java.security.MessageDigest;

/**
 * An object that uniquely identifies another object in a way that can be hashed.
 */
public final class ObjectKey implements Charsets {
  public final Object key;

  public ObjectKey(Object key) {
    this.key = Preconditions4.checkNotNull(key);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest depends only on toString, so toString must reflect what equals compares for
    // digests and equality to agree.
    messageDigest.update(key.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{object=" + key + '}';
  }
}
