package app.core;

/**
 * Null checks of values handed in.
 */
public final class Validators {

    private Validators() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
