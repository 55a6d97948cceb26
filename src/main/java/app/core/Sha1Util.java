/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns 40 lowercase hex characters. It
 * returns null when JsonUtils2.isEmpty reports the input empty, or when any step throws.
 */
package app.core;

import java.security.MessageDigest;

public final class Sha1Util {
    public static String sha1Hex(String text) {
        try {
            if (JsonUtils2.isEmpty(text)) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(text.getBytes("UTF-8"));
            byte[] hashBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                // %02x turns each byte into two lowercase hex digits, using the byte's unsigned
                // value: -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (Exception unused) {
            return null;
        }
    }
}
