package app.core;

/**
 * Generic base type of the no-op callbacks; it declares no members.
 */
public interface Callback2<T> {
}
