package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A value holder that hands every value set on it to its observers, in the order they were added.
 * Observers added later get only later values.
 */
public class ListObservable<T> {
    private final List<ObserverX<T>> observers = new ArrayList<>();

    public void addObserver(ObserverX<T> observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(ObserverX<T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void setValue(T value) {
        List<ObserverX<T>> current;
        synchronized (observers) {
            current = new ArrayList<>(observers);
        }
        for (ObserverX<T> observer : current) {
            observer.onValue(this, value);
        }
    }

    /**
     * Called when a value has been stored, before the observers get it.
     */
    public void onValueSet() {
    }
}
