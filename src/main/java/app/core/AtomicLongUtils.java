package app.core;

import java.util.concurrent.atomic.AtomicLong;

// CAS-based capped arithmetic on an AtomicLong: addCapped adds up to Long.MAX_VALUE
// (saturating on overflow), and subtractCapped subtracts without going below zero.
public final class AtomicLongUtils {
    /**
     * Returns the value before the add. Long.MAX_VALUE is sticky: once reached, the value is never
     * changed again.
     */
    public static long addCapped(AtomicLong value, long delta) {
        long current;
        long newValue;
        do {
            current = value.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            newValue = saturatedAdd(current, delta);
        } while (!value.compareAndSet(current, newValue));
        return current;
    }

    /**
     * Assumes non-negative inputs, where overflow shows up as a negative sum. For example,
     * MAX_VALUE - 1 + 5 wraps negative and is clamped to MAX_VALUE.
     */
    public static long saturatedAdd(long current, long delta) {
        long sum = current + delta;
        // overflow detection: if sum went negative, clamp to Long.MAX_VALUE
        if (sum < 0) {
            sum = Long.MAX_VALUE;
        }
        return sum;
    }

    /**
     * Unlike addCapped, this returns the new value. For example, current 3 with delta 5 reports -2
     * and stores 0. A failed CAS retry can report the error more than once.
     */
    public static long subtractCapped(AtomicLong value, long delta) {
        long current;
        long newValue;
        do {
            current = value.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            newValue = current - delta;
            if (newValue < 0) {
                io.reactivex.plugins.RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + newValue));
                newValue = 0;
            }
        } while (!value.compareAndSet(current, newValue));
        return newValue;
    }
}
