/*
 * Relays every item and error from the main source unchanged. If the main source completes without
 * emitting any item, it subscribes the same observer to the fallback, so the fallback's items and
 * terminal event reach downstream instead. subscribeActual first hands downstream one
 * SequentialDisposable and then subscribes to the source. The observer swaps in each upstream's
 * Disposable as it arrives, so disposing downstream cancels whichever source is active.
 */
package app.core;

import io.reactivex.Observer;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.SequentialDisposable;

/**
 * Emits the items from the main source or switches to a fallback ObservableSource
 * if the main source turns out to be empty.
 *
 * @param <T> the value type
 */
public final class SwitchIfEmptyObservable<T> extends AbstractObservableWithUpstream<T, T> {
    public final ObservableSource<? extends T> fallback;

    public SwitchIfEmptyObservable(ObservableSource<T> source, ObservableSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {

        SwitchIfEmptyObserver<T> allObserver = new SwitchIfEmptyObserver<T>(observer, fallback);
        // Handing over the disposable before subscribing lets downstream cancel even while the
        // main source is still starting.
        observer.onSubscribe(allObserver.serialDisposable);
        source.subscribe(allObserver);
    }

    public static final class SwitchIfEmptyObserver<T> implements Observer<T> {
        public final Observer<? super T> downstream;

        public final ObservableSource<? extends T> fallback;

        public final SequentialDisposable serialDisposable;

        /**
         * Starts true and is cleared by the first item or by the switch. As a result, a fallback
         * that also completes empty ends the stream instead of resubscribing itself.
         */
        public boolean empty;

        public SwitchIfEmptyObserver(Observer<? super T> actual, ObservableSource<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.empty = true;
            this.serialDisposable = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            serialDisposable.update(d);
        }

        @Override
        public void onNext(T t) {
            if (empty) {
                empty = false;
            }
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (empty) {
                empty = false;
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }
    }
}
