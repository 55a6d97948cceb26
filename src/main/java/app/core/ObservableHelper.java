package app.core;

/**
 * Subscribes callbacks to the app's value observables. Each subscription is a Releasable2 that
 * removes the observer again when it is cleared.
 */
public final class ObservableHelper {

    private ObservableHelper() {
    }

    /** Receives each value that the observable holds. */
    public interface Callback<T> {
        void call(T value);
    }

    public static <T> Releasable2 subscribe(ListObservable<T> observable, final Callback<? super T> callback) {
        return subscribe(observable, new ObserverX<T>() {
            @Override
            public void onValue(ListObservable<T> source, T value) {
                callback.call(value);
            }
        });
    }

    /** The observer also gets the observable the value came from. */
    public static <T> Releasable2 subscribe(final ListObservable<T> observable, final ObserverX<T> observer) {
        observable.addObserver(observer);
        return new Releasable2() {
            private boolean cleared;

            @Override
            public void clear() {
                if (!cleared) {
                    cleared = true;
                    observable.removeObserver(observer);
                }
            }

            @Override
            public boolean isEmpty() {
                return cleared;
            }
        };
    }
}
