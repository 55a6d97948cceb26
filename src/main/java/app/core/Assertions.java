package app.core;

/**
 * Argument, state and null assertions of the media code: {@link Preconditions2}'s checks, plus a state
 * check of a reference.
 */
public final class Assertions extends Preconditions2 {
    private Assertions() {
    }

    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }
}
