package app.core;

/**
 * Receives the recorder's reply to a command, decoded; null when the reply could not be read.
 */
public interface DataCallback<T> {
    void onData(T data);
}
