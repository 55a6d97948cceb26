package app.core;

/**
 * A listener registered for values of type S; it declares no callbacks of its own.
 */
public interface Listener<S> {
}
