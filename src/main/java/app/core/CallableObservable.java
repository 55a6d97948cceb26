package app.core;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.util.concurrent.Callable;

/**
 * Also a Callable, so call() returns the value directly. Both paths reject a null result.
 */
public final class CallableObservable<T> extends ApiCall<T> implements Callable<T> {

    public final Callable<? extends T> source;

    public CallableObservable(final Callable<? extends T> source) {
        this.source = source;
    }

    @Override
    public T call() throws Exception {
        return Functions.requireNonNull(source.call(), "The callable returned a null value");
    }

    @Override
    public void subscribeActual(final io.reactivex.Observer<? super T> observer) {
        final DeferredScalarDisposable<T> d = new DeferredScalarDisposable<>(observer);
        observer.onSubscribe(d);
        // The observer may dispose inside onSubscribe. In that case the source is never called.
        if (d.isDisposed()) {
            return;
        }

        T value;

        try {
            value = Functions.requireNonNull(source.call(), "Callable returned null");
        } catch (final Throwable e) {
            // Fatal errors are rethrown. Once disposed, an error goes to RxJavaPlugins2 instead of
            // the observer.
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
            return;
        }

        d.complete(value);
    }
}
