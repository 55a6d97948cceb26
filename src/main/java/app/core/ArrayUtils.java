/*
 * Treats null and zero-length arrays as equal, and object arrays ignore null elements in both
 * comparison and hashing, so arrays that compare equal here also hash equal.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.Arrays;

// Charset constants, a lock object and null-tolerant helpers for comparing,
// hashing and cloning array and holder data.
public final class ArrayUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    public static final Object LOCK = new Object();

    /**
     * Example: (null, new long[0]) returns true, while a non-empty a never equals a null or empty
     * b.
     */
    public static boolean longArraysEqual(long[] a, long[] b) {
        if (a != null && a.length != 0) {
            return Arrays.equals(a, b);
        }
        return b == null || b.length == 0;
    }

    /**
     * Compares only the non-null elements, in order; for example {x, null, y} equals {null, x, y}.
     */
    public static boolean objectArraysEqual(Object[] a, Object[] b) {
        int lenA = (a != null) ? a.length : 0;
        int lenB = (b != null) ? b.length : 0;
        int i = 0;
        int j = 0;
        while (true) {
            // Skip nulls in a
            while (i < lenA && a[i] == null) {
                i++;
            }
            // Skip nulls in b
            while (j < lenB && b[j] == null) {
                j++;
            }
            boolean endA = i >= lenA;
            boolean endB = j >= lenB;
            if (endA && endB) {
                return true;
            }
            if (endA != endB) {
                return false;
            }
            if (!a[i].equals(b[j])) {
                return false;
            }
            i++;
            j++;
        }
    }

    /**
     * Arrays.hashCode returns 1 for an empty array, so this early return keeps null and empty both
     * at 0.
     */
    public static int longArrayHash(long[] arr) {
        if (arr == null || arr.length == 0) {
            return 0;
        }
        return Arrays.hashCode(arr);
    }

    /**
     * Unlike Arrays.hashCode, starts from 0 and skips null elements.
     */
    public static int objectArrayHash(Object[] arr) {
        int len = (arr == null) ? 0 : arr.length;
        int hash = 0;
        for (int i = 0; i < len; i++) {
            if (arr[i] != null) {
                hash = (hash * 31) + arr[i].hashCode();
            }
        }
        return hash;
    }

    /**
     * Leaves dst.body unchanged when src has no body.
     */
    public static void copyBodyTo(CloneableHolder src, CloneableHolder dst) throws CloneNotSupportedException {
        CloneableValue body = src.body;
        if (body != null) {
            dst.body = (CloneableValue) body.clone();
        }
    }
}
