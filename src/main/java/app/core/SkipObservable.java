/*
 * Operator that drops the first count items from its upstream and passes the rest, along with
 * completion and errors, unchanged. SkipObserver sits between upstream and downstream and counts
 * down a remaining counter on each item. It also serves as the downstream's Disposable, passing
 * dispose and isDisposed on to the upstream.
 */
package app.core;

import io.reactivex.Observer;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SkipObservable<T> extends AbstractObservableWithUpstream<T, T> {
    public final long count;

    public SkipObservable(ObservableSource<T> observableSource, long j) {
        super(observableSource);
        this.count = j;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each subscription gets its own SkipObserver, so the countdown starts over for every
        // subscriber.
        this.source.subscribe(new SkipObserver<>(observer, this.count));
    }

    public static final class SkipObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;

        public long remaining;

        public Disposable upstream;

        public SkipObserver(Observer<? super T> downstream, long count) {
            this.downstream = downstream;
            this.remaining = count;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            // With count 2, items a, b and c deliver only c: the first two calls take remaining to
            // 1 and then 0 and return.
            if (this.remaining != 0L) {
                this.remaining--;
                return;
            }
            this.downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate refuses a null or second upstream Disposable, so upstream is set once
            // before downstream sees this wrapper.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
