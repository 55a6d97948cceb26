package app.core;

import io.reactivex.disposables.Disposable;

/**
 * Receives a single value or an error.
 */

public interface SingleObserver<T> {

    /**
     * Called when this {@code SingleObserver} is subscribed.
     *
     * @param d the {@code Disposable} of the subscription
     */
    void onSubscribe(Disposable d);

    /**
     * Receives the single value.
     *
     * @param t the received item
     */
    void onSuccess(T t);

    /**
     * Receives the error.
     *
     * @param e the encountered error
     */
    void onError(Throwable e);
}
