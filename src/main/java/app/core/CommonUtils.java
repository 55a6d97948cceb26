/*
 * Small static helpers for quiet closing, clamping, empty checks and null-aware equality.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {

    /**
     * Safely close the Closeable object {@link Closeable}
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static float clamp(float value, float min, float max) {
        // min is tested first, so if min exceeds max every value below min yields min, e.g.
        // clamp(5, 10, 0) returns 10.
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

}
