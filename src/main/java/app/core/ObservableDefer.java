package app.core;

import io.reactivex.Observer;

import io.reactivex.ObservableSource;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * The supplier runs once per subscription, giving each observer its own source.
 */
public final class ObservableDefer<T> extends ApiCall<T> {
    public final Callable<? extends SubscribableSource<? extends T>> supplier;

    public ObservableDefer(Callable<? extends SubscribableSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        SubscribableSource<? extends T> pub;

        try {
            // A null source or a throwing supplier is sent to the observer as onError.
            // throwIfFatal runs first.
            pub = NullChecks.requireNonNull(supplier.call(), "null ObservableSource supplied");
        } catch (Throwable ex) {
            RxExceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        pub.subscribe(observer);
    }
}
