package app.core;

/**
 * Gets the outcome of a request: its result, or null with the error that stopped it.
 */
public interface ResultCallback<T> {
    void onResult(T result, Throwable error);
}
