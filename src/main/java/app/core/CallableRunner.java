package app.core;

import java.util.concurrent.Callable;

/**
 * Runs a callable in place and returns its result as the type the caller expects; a checked
 * exception is rethrown unchecked.
 */
public final class CallableRunner {
    private CallableRunner() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(Callable<?> callable) {
        try {
            return (T) callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
