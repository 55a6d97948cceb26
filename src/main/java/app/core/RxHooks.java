package app.core;

import rx.Observable;

/**
 * Global hooks; contains only deprecated no-ops.
 */
public abstract class RxHooks {
    /**
     * Each hook returns its argument unchanged, so any change in behaviour comes only from a
     * subclass override.
     */
    @Deprecated
    public <T> Observable.OnSubscribe<T> onSubscribeHook(Observable.OnSubscribe<T> onSubscribe) {
        return onSubscribe;
    }

    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T> onLiftHook(Observable.Operator<? extends R, ? super T> onLift) {
        return onLift;
    }

    /**
     * The throwable passes through as is.
     */
    @Deprecated
    public <T> Throwable onErrorHook(Throwable error) {
        return error;
    }

    @Deprecated
    public <T> rx.Subscription onSingleHook(rx.Subscription onSubscribe) {
        return onSubscribe;
    }

    /**
     * The source observable is ignored; only onSubscribe is returned.
     */
    @Deprecated
    public <T> Observable.OnSubscribe<T> onSubscribeHookWithSource(Observable<? extends T> source, Observable.OnSubscribe<T> onSubscribe) {
        return onSubscribe;
    }
}
