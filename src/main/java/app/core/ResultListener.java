package app.core;

/**
 * Receives a result, or the error that took its place.
 */
public interface ResultListener<T> {
    void onResult(T result, Throwable error);
}
