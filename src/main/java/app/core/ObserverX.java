package app.core;

/**
 * Receives each value set on a ListObservable, with the observable it came from.
 */
public interface ObserverX<T> {
    void onValue(ListObservable<T> source, T value);
}
