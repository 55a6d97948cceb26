package app.core;

/**
 * Utility class to help manage function implementations.
 */
public final class Functions {

    /**
     * A predicate that simply delegates to the object's {@link Object#equals(Object)} method.
     */
    public static final PairPredicate<Object, Object> EQUALS_PREDICATE = new EqualsPredicate();

    /**
     * Indicate object equality safely, handling the case of either {@code Object} being null.
     *
     * @param lhs the first object
     * @param rhs the second object
     * @return whether the {@code Objects} are equal to each other
     */
    public static boolean equalsSafe(Object lhs, Object rhs) {
        // The identity check covers two nulls. With a null lhs and a non-null rhs the result is
        // false. Otherwise the answer depends on lhs.equals.
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }

    /**
     * Throw an {@link NullPointerException} if the {@code obj} is null, with
     * {@code s} appended to the exception text.
     *
     * @param obj the {@link Object} to check
     * @param s   the exception string to append
     */
    public static <T> T requireNonNull(T obj, String s) {
        if (obj == null) throw new NullPointerException(s);
        return obj;
    }

    /**
     * Throw {@link IllegalArgumentException} if the given {@code int} value is
     * not positive.
     *
     * @param value to check
     * @param name  to reference in any exception thrown
     */
    public static int requirePositive(int value, String name) {
        if (value <= 0) {
            // Zero is rejected along with negatives. A name of "count" and a value of 0 give
            // "count > 0 required but it was 0".
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }

    /**
     * Throw {@link IllegalArgumentException} if the given {@code long} value is
     * not positive.
     *
     * @param value to check
     * @param name  to reference in any exception thrown
     */
    public static long requirePositiveLong(long value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T> PairPredicate<T, T> identity() {
        // A single shared instance serves every T, since it only calls equalsSafe on Objects.
        return (PairPredicate<T, T>) EQUALS_PREDICATE;
    }

    /**
     * Simply compares objects with equals.
     */
    public static final class EqualsPredicate implements PairPredicate<Object, Object> {
        @Override
        public boolean test(Object lhs, Object rhs) {
            return equalsSafe(lhs, rhs);
        }
    }

    public static int compareInts(int first, int second) {
        // Compares instead of subtracting. Integer.MIN_VALUE - 1 would wrap to a positive number
        // and invert the order.
        return first < second ? -1 : (first > second ? 1 : 0);
    }

    public static int compareLongs(long first, long second) {
        return first < second ? -1 : (first > second ? 1 : 0);
    }
}
