package app.core;

/**
 * An RxJava 1 subscriber under the name the kids screens use; each caller writes its own
 * onNext, onError and onCompleted.
 */
public abstract class SimpleSubscriber<T> extends rx.Subscriber<T> {
}
