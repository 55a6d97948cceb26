/*
 * Defers building the source until subscription: each subscriber calls the supplier afresh and is
 * then subscribed to the source it returns.
 */
package app.core;

import io.reactivex.Observer;

import io.reactivex.ObservableSource;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class ObservableDefer<T> extends ApiCall<T> {
    public final Callable<? extends ObservableSource<? extends T>> supplier;

    public ObservableDefer(Callable<? extends ObservableSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> pub;

        try {
            // A thrown exception or a null result reaches the observer as onError through
            // EmptyDisposable; throwIfFatal rethrows fatal errors instead.
            pub = ObjectHelper.requireNonNull(supplier.call(), "null ObservableSource supplied");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        pub.subscribe(observer);
    }
}
