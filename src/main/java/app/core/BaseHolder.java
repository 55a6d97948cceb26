package app.core;

/**
 * Base of holders of a value of type T.
 */
public abstract class BaseHolder<T> {
    public BaseHolder() {
    }
}
