/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding, using the key string's
 * bytes and an IV built by CipherParams.ivBytes. The string methods wrap the byte methods,
 * converting the ciphertext through ByteCodec and the plaintext through the platform default
 * charset. Every method catches any exception and returns null, so a bad key, IV, padding or
 * encoding all look the same to the caller.
 */
package app.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
  /**
   * Public and not final, so any code that changes it alters the transformation used by every
   * later call.
   */
  public static String transformation = "DESede/CBC/PKCS5Padding";

  public static String decryptString(String key, String data, String iv) {
    String result = null;
    try {
      result = new String(decryptBytes(key, ByteCodec.decode(data), iv));
    } catch (Exception exception) {
      // result stays null
    }
    return result;
  }

  public static byte[] decryptBytes(String key, byte[] data, String iv) {
    byte[] result = null;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DESede");
      Cipher cipher = Cipher.getInstance(transformation);
      // 2 = decrypt mode
      cipher.init(2, secretKeySpec, new IvParameterSpec(CipherParams.ivBytes(cipher, iv)));
      result = cipher.doFinal(data);
    } catch (Exception exception) {
      // result stays null
    }
    return result;
  }

  public static String encryptString(String key, String data, String iv) {
    String result = null;
    try {
      result = ByteCodec.encode(encryptBytes(key, data.getBytes(), iv));
    } catch (Exception exception) {
      // result stays null
    }
    return result;
  }

  public static byte[] encryptBytes(String key, byte[] data, String iv) {
    byte[] result = null;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DESede");
      Cipher cipher = Cipher.getInstance(transformation);
      // 1 = encrypt mode
      cipher.init(1, secretKeySpec, new IvParameterSpec(CipherParams.ivBytes(cipher, iv)));
      result = cipher.doFinal(data);
    } catch (Exception exception) {
      // result stays null
    }
    return result;
  }
}
