/*
 * Passes an ObservableSource through unchanged while letting go of both ends at termination.
 * subscribeActual wraps each downstream observer in a DisposingObserver. That observer forwards
 * the first valid onSubscribe and each onNext as they come. onError, onComplete and dispose each
 * swap upstream and downstream for EmptyComponent placeholders before making their final call, so
 * later signals reach nothing.
 */
package app.core;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import app.core.AbstractObservableWithUpstream;
import io.reactivex.internal.util.EmptyComponent;

/**
 * Wraps an ObservableSource and drops the references to the downstream and the
 * upstream once the sequence terminates or is disposed.
 *
 * @param <T> the value type
 */
public final class ObservableWrapper<T> extends AbstractObservableWithUpstream<T, T> {
    public ObservableWrapper(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        source.subscribe(new DisposingObserver<T>(s));
    }

    public static final class DisposingObserver<T> implements Observer<T>, Disposable {
        public Observer<? super T> downstream;

        public Disposable upstream;

        public DisposingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            Disposable d = upstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first Disposable, since upstream starts null. Downstream
            // receives this wrapper rather than the raw upstream, so its dispose goes through the
            // reference-dropping dispose above.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // The observer is saved before being replaced, so the terminal event still reaches it
            // while any later call goes to the empty placeholder.
            Observer<? super T> a = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();
            a.onError(t);
        }

        @Override
        public void onComplete() {
            Observer<? super T> a = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();
            a.onComplete();
        }

    }
}
