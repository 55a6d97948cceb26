package app.core;

/**
 * An observable that keeps no value: observers get only the values set after they were added.
 */
public class SimpleObservable<T> extends LoadCallback<T> {
}
