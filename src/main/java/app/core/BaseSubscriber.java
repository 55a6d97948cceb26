package app.core;

/**
 * The app's name for RxJava's {@link rx.Subscriber}; subscribers implement onNext, onError and
 * onCompleted as usual.
 */
public abstract class BaseSubscriber<T> extends rx.Subscriber<T> {
}
