package app.core;

import rx.Observable;

public abstract class OnSubscribeBase<T> extends Observable<T> {

    /**
     * Subclasses implement subscribeWith, which passes the established connection handle to the
     * given action.
     */
    public OnSubscribeBase(Observable.OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Wraps this observable in a {@link RefCountedObservable}.
     *
     * @return the wrapping Observable
     */
    public Observable<T> toSafeObservable() {
        // The result of Observable.unsafeCreate over the ref-counted wrapper is returned.
        return Observable.unsafeCreate(new RefCountedObservable<T>(this));
    }

    /**
     * Connects to the source.
     *
     * @param connection receives the handle of the established connection
     */
    public abstract void subscribeWith(rx.functions.Action1<? super rx.Subscription> connection);
}
