package app.core;

import java.util.Arrays;

import rx.exceptions.CompositeException;

/**
 * Passes every event of the source to the given observer before handing it on to the child subscriber.
 * @param <T> the value type
 */
public class OperatorDoOnEach<T> implements rx.c.a_2<T> {
    public final oy3<? super T> observer;
    public final rx.c<T> source;

    public OperatorDoOnEach(rx.c<T> source, oy3<? super T> doOnEachObserver) {
        this.source = source;
        this.observer = doOnEachObserver;
    }

    @Override
    public void call(x86<? super T> observer) {
        source.R0(new DoOnEachSubscriber<T>(observer, this.observer));
    }


    public static final class DoOnEachSubscriber<T> extends x86<T> {
        public final x86<? super T> child;
        public final oy3<? super T> observer;
        public boolean done;

        public DoOnEachSubscriber(x86<? super T> child, oy3<? super T> observer) {
            super(child);
            this.child = child;
            this.observer = observer;
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            try {
                observer.onNext(value);
            } catch (Throwable e) {
                qh1.g(e, this, value);
                return;
            }

            child.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                sg5.g(e);
                return;
            }
            // done is set before the observer runs, so a second terminal event goes to sg5.g and
            // never reaches the child.
            done = true;
            try {
                observer.onError(e);
            } catch (Throwable e2) {
                qh1.e(e2);
                child.onError(new CompositeException(Arrays.asList(e, e2)));
                return;
            }

            child.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            // The child completes only if the observer's onCompleted returns normally.
            try {
                observer.onCompleted();
            } catch (Throwable e) {
                qh1.f(e, this);
                return;
            }
            done = true;
            child.onCompleted();
        }
    }

}
