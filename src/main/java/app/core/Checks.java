/*
 * Guard helpers that each test one condition and throw at once when it is false, so the caller
 * stops before it uses a bad value; none of them logs or returns a status. Argument checks throw
 * IllegalArgumentException, state checks IllegalStateException, null checks NullPointerException,
 * and the range and rounding checks ArithmeticException with a fixed text.
 */
package app.core;

/**
 * Argument, state and range checks that throw when the condition fails.
 */
public final class Checks {

    private Checks() {
    }

    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * The message is formatted only after the check fails, so a passing check costs no formatting;
     * a template that does not fit args makes String.format throw an IllegalFormatException,
     * itself an IllegalArgumentException.
     */
    public static void checkArgument(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Returns the reference it was given, so the check can wrap an assignment such as this.x =
     * checkNotNull(x).
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /**
     * A null message gives the text "null", through String.valueOf in checkNotNull.
     */
    public static <T> T notNull(T reference, String message) {
        return checkNotNull(reference, message);
    }

    public static void checkInRange(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("not in range");
        }
    }

    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }
}
