/*
 * Looks up a MessageDigest by algorithm name, calling getInstance at most twice.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

  public static MessageDigest getMessageDigest(String algorithm) {
    for (int i = 0; i < 2; i++) {
      try {
        MessageDigest result = MessageDigest.getInstance(algorithm);
        if (result != null) {
          return result;
        }
      } catch (NoSuchAlgorithmException e) {
        // ignore
      }
    }

    // Reached only when both attempts threw NoSuchAlgorithmException or returned null, so callers
    // must handle a null digest.
    return null;
  }
}
