/*
 * Hashes text and byte arrays with MD5 and turns bytes into hex text. md5Utf8 and hashString
 * encode the text, md5 digests the bytes, and toHexString renders the digest as lowercase hex.
 * toHex renders bytes in uppercase from HEX_DIGITS. concat joins byte arrays, and
 * endsWithLongNumber tests for a trailing run of digits. Every member is static, and the class
 * keeps no state apart from its two shared fields.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public static Pattern DIGITS_SUFFIX_PATTERN = Pattern.compile("\\d{4,}$");

    public static String hashString(String text, String charsetName) {
        try {
            return HashUtils.md5Hex(text.getBytes(charsetName));
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            // sneakyRethrow throws the checked exception unchanged without it being declared; its
            // RuntimeException return type only lets this line be written as a throw, so no return
            // statement is needed after it.
            throw HashUtils.sneakyRethrow(unsupportedEncodingException);
        }
    }

    public static boolean endsWithLongNumber(String text) {
        // find with the $ anchor matches four or more digits at the end: "user12345" gives true,
        // while "12ab" and "abc123" give false.
        return DIGITS_SUFFIX_PATTERN.matcher(text).find();
    }

    /**
     * Works in two passes: the first sums every length so the result is allocated once, and the
     * second copies each array at a running offset. For {1,2} and {3}, the total is 3 and the
     * parts land at offsets 0 and 2. A null element throws NullPointerException, and passing no
     * arrays gives an empty array.
     */
    public static byte[] concat(byte[] ... arrays) {
        int totalLength = 0;
        byte[][] sources = arrays;
        int count = arrays.length;
        int index = 0;
        while (index < count) {
            byte[] source = sources[index];
            totalLength += source.length;
            ++index;
        }
        byte[] result = new byte[totalLength];
        int offset = 0;
        byte[][] parts = arrays;
        int partCount = arrays.length;
        int partIndex = 0;
        while (partIndex < partCount) {
            byte[] part = parts[partIndex];
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
            ++partIndex;
        }
        return result;
    }

    public static String md5Utf8(String text) {
        try {
            // hashString rethrows UnsupportedEncodingException unchecked; this makes it catchable here
            if (false) {
                throw new UnsupportedEncodingException();
            }
            return HashUtils.hashString(text, "UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[2 * bytes.length];
        int index = 0;
        do {
            // The loop ends here. A null input has already returned "", and a zero-length array
            // returns an empty string at once.
            if (index >= bytes.length) return new String(chars);
            // Masking with 255 turns the signed byte into 0..255: byte -1 becomes 255, which
            // splits into indices 15 and 15 and gives "FF". Without the mask, the shift of a
            // negative int would give an index far outside the table.
            int value = 255 & bytes[index];
            char[] digits = HEX_DIGITS;
            chars[2 * index] = digits[value >>> 4];
            chars[2 * index + 1] = digits[value & 15];
            ++index;
        } while (true);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bytes == null) {
            return stringBuilder.toString();
        }
        int length = bytes.length;
        int index = 0;
        while (index < length) {
            String hex = Integer.toHexString(bytes[index] & 255);
            // Integer.toHexString drops leading zeros, so a value below 16 gets a '0' pad: byte 10
            // gives "a" and is written as "0a", keeping two characters per byte.
            if (hex.length() <= 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
            ++index;
        }
        return stringBuilder.toString();
    }

    public static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("md5").digest(bytes);
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // With no MD5 provider this returns null, and md5Hex then yields "" because
            // toHexString maps null to an empty string.
            return null;
        }
    }

    public static String md5Hex(byte[] bytes) {
        return HashUtils.toHexString(HashUtils.md5(bytes));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
