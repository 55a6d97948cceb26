package app.core;

/**
 * The observable that a loader posts its results to.
 */
public class LoadCallback<T> extends ListObservable<T> {
}
