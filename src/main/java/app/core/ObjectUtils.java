package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

/**
 * Small helpers of the media code: equality, rounding, searching, checksums and the user agent.
 */
public final class ObjectUtils {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private ObjectUtils() {
    }

    /** True if both are null or they are equal. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return areEqual(a, b);
    }

    /** Divides and rounds up; both values are non-negative. */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    public static long ceilDivide(long numerator, long denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    /**
     * Returns the index of the largest element that is smaller than the value (or equal, when
     * inclusive is set). With none, returns -1, or 0 when stayInBounds is set.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            // step over equal elements to the first of them
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Scales a timestamp by multiplier / divisor without overflowing where it can be avoided.
     */
    public static long scaleLargeTimestamp(long timestamp, long multiplier, long divisor) {
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            return timestamp * (multiplier / divisor);
        } else {
            return (long) ((double) timestamp * ((double) multiplier / divisor));
        }
    }

    /**
     * The 32-bit CRC of MPEG-2 sections (polynomial 0x04C11DB7, most significant bit first) over
     * bytes from start (inclusive) to end (exclusive). Over a section that ends with its own CRC
     * and starts from -1, the result is 0.
     */
    public static int crc32(byte[] bytes, int start, int end, int initialValue) {
        int crc = initialValue;
        for (int i = start; i < end; i++) {
            crc ^= (bytes[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** Returns "applicationName/versionName (Linux;Android release)". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
