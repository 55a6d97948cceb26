package app.core;

/**
 * Each instance of a value and key pair always decodes to the same text.
 */
public class StringDecryptor {
    public static String decrypt(String value, int key) {
        final char[] chars = value.toCharArray();
        final int charCount = chars.length;
        // Each char is XORed with the low bits of a key that drops by 3 per position.
        for (int i = 0, cnt = key + 8; i != charCount; i++, cnt -= 3)
            chars[i] = (char) (chars[i] ^ (cnt & 95));
        // The result is interned, so equal decoded strings share one instance.
        return String.valueOf(chars, 0, charCount).intern();
    }
}
