package app.core;

/**
 * Base of the flag readers, by the type of value they read.
 */
public abstract class TypedFlag<T> {
}
