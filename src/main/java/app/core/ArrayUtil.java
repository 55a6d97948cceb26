package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shares of counts in a total, as percentages that add up to 100.
 */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * The percentage of counts[index] in total, rounded half up to scale decimals. The last index
     * gets what the others leave of 100, so the shares always add up to 100; after rounding up the
     * others, that can be slightly negative (20, 20, 20 and 40 of 3 each rounded up can leave -1).
     * A total of 0 gives 0.
     */
    public static double percentOf(int[] counts, int total, int index, int scale) {
        if (total <= 0) {
            return 0;
        }
        if (index < counts.length - 1) {
            return round(counts[index] * 100.0 / total, scale);
        }
        double others = 0;
        for (int i = 0; i < counts.length - 1; i++) {
            others += round(counts[i] * 100.0 / total, scale);
        }
        return round(100 - others, scale);
    }

    private static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
