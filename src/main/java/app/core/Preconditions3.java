package app.core;

/**
 * Null and state checks of the Play services client code.
 */
public final class Preconditions3 {

    private Preconditions3() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Hands a listener on after checking that it is there. */
    public static <T> T wrap(T reference) {
        return checkNotNull(reference);
    }
}
