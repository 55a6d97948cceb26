package app.core;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.internal.producers.SingleProducer;

/**
 * Hands a single's result to an Observable subscriber: the value is emitted once the subscriber
 * requests it, then the stream completes; an error goes straight through.
 */
public final class WrappingSubscriber<T> extends SingleSubscriber<T> {
    public final Subscriber<? super T> actual;

    public WrappingSubscriber(Subscriber<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void onSuccess(T value) {
        actual.setProducer(new SingleProducer<T>(actual, value));
    }

    @Override
    public void onError(Throwable error) {
        actual.onError(error);
    }
}
