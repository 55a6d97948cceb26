/*
 * Static checks that throw a standard exception with no message when a condition fails, and
 * otherwise return quietly or hand back the value checked.
 */
package app.core;

/**
 * Argument, state, index and null checks that throw at once.
 */
public class Preconditions2 {
    protected Preconditions2() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The range is half-open: checkIndex(5, 0, 5) throws, while checkIndex(4, 0, 5) returns 4.
     */
    public static int checkIndex(int index, int start, int limit) {
        if (index < start || index >= limit) {
            throw new IndexOutOfBoundsException();
        }
        return index;
    }
}
