package app.core;

/**
 * An action that can be cancelled.
 */
public interface Cancelable {
    void cancel();
}
