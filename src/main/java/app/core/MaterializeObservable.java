/*
 * Turns each upstream signal into a Notification item: values become onNext notifications, and
 * completion or an error becomes one final notification followed by a plain onComplete.
 * MaterializeObserver sits between the two streams, serving as the downstream's Disposable and
 * passing dispose and isDisposed through to the upstream.
 */
package app.core;

import io.reactivex.Notification;
import io.reactivex.Observer;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class MaterializeObservable<T> extends AbstractObservableWithUpstream<T, Notification<T>> {
    public MaterializeObservable(ObservableSource<T> upstream) {
        super(upstream);
    }

    @Override
    public void subscribeActual(Observer<? super Notification<T>> observer) {
        source.subscribe(new MaterializeObserver<T>(observer));
    }

    public static final class MaterializeObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super Notification<T>> downstream;

        public Disposable upstream;

        public MaterializeObserver(Observer<? super Notification<T>> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            Notification<T> n = Notification.createOnComplete();
            downstream.onNext(n);
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // The error is delivered as an item and the stream then completes normally, so
            // downstream never receives onError and must inspect the Notification to tell error
            // from completion.
            Notification<T> n = Notification.createOnError(e);
            downstream.onNext(n);
            downstream.onComplete();
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(Notification.createOnNext(t));
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription, so only the first upstream Disposable is
            // stored and announced downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }
    }
}
