package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The observable that a loader posts its results to; listeners get each result with the callback
 * it came through.
 */
public class LoadCallback<T> extends ListObservable<T> {
    private final List<ObserverX<T>> listeners = new ArrayList<>();

    public void addListener(DataLoadListener<T> listener) {
        ObserverX<T> observer = (source, value) -> listener.onDataLoaded(this, value);
        listeners.add(observer);
        addObserver(observer);
    }

    public void removeListeners() {
        for (ObserverX<T> observer : listeners) {
            removeObserver(observer);
        }
        listeners.clear();
    }
}
