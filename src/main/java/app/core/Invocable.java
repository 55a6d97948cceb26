package app.core;

/**
 * Generic callback taking any arguments and returning an R.
 */
public interface Invocable<R> {
    R call(Object... args);
}
