/*
 * Wraps an rx.Observable so that each subscription puts a DoOnEachSubscriber in front of the child
 * subscriber. Each event goes to the side observer first and then to the child. The done flag
 * stops delivery after a terminal event. A failure in the side observer's onNext or onCompleted is
 * passed to this subscriber's onError. A failure in its onError is combined with the original
 * error in a CompositeException.
 */
package app.core;

import java.util.Arrays;

import rx.exceptions.CompositeException;

/**
 * Passes every event of the source to the given observer before handing it on to the child subscriber.
 * @param <T> the value type
 */
public class OperatorDoOnEach<T> implements rx.Observable.OnSubscribe<T> {
    public final rx.Observer<? super T> observer;
    public final rx.Observable<T> source;

    public OperatorDoOnEach(rx.Observable<T> source, rx.Observer<? super T> doOnEachObserver) {
        this.source = source;
        this.observer = doOnEachObserver;
    }

    @Override
    public void call(rx.Subscriber<? super T> observer) {
        // unsafeSubscribe attaches the wrapper directly to the source, without the SafeSubscriber
        // wrapping that subscribe would add.
        source.unsafeSubscribe(new DoOnEachSubscriber<T>(observer, this.observer));
    }


    public static final class DoOnEachSubscriber<T> extends rx.Subscriber<T> {
        public final rx.Subscriber<? super T> child;
        public final rx.Observer<? super T> observer;
        public boolean done;

        public DoOnEachSubscriber(rx.Subscriber<? super T> child, rx.Observer<? super T> observer) {
            // super(child) shares the child's subscription list, so when the child unsubscribes,
            // the upstream subscription is released as well.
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
                // throwOrReport rethrows fatal errors; otherwise it calls this.onError with the
                // value attached, so the child gets an error in place of the value.
                rx.exceptions.Exceptions.throwOrReport(e, this, value);
                return;
            }

            child.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                rx.plugins.RxJavaHooks.onError(e);
                return;
            }
            // done is set before the observer runs, so a second terminal event goes to RxJavaHooks.onError and
            // never reaches the child.
            done = true;
            try {
                observer.onError(e);
            } catch (Throwable e2) {
                rx.exceptions.Exceptions.throwIfFatal(e2);
                // The child receives both the original error and the observer's failure together,
                // in one CompositeException.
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
            try {
                observer.onCompleted();
            } catch (Throwable e) {
                // done is still false at this point, so the reported error goes through onError,
                // reaching the observer's onError and then the child.
                rx.exceptions.Exceptions.throwOrReport(e, this);
                return;
            }
            done = true;
            child.onCompleted();
        }
    }

}
