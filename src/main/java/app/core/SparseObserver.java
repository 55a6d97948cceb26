package app.core;

/**
 * An observer of day stats (SparseArray keyed by day), handed to SparseDataStore.load so that a
 * load for a range reaches the same observer as the store's changes.
 */
public interface SparseObserver<T> extends ObserverX<T> {
}
