/*
 * Singleton signature that adds nothing to the disk cache key digest, so keys using it depend only
 * on their other parts.
 */
package app.core;

import java.security.MessageDigest;

public final class EmptySignature implements Charsets {
  public static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override // app.core.Charsets
  public void updateDiskCacheKey(MessageDigest messageDigest) {
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
