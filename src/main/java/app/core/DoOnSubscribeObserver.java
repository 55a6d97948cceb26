/*
 * Sits between an upstream source and a downstream observer, with upstream set to
 * DisposableHelper.DISPOSED as its single terminal marker. Once it is there, errors go to the
 * global RxJavaPlugins handler and completion is dropped. onNext is forwarded without checks.
 * Downstream gets this object as its disposable, so disposing it sets the marker and disposes
 * upstream.
 */
package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Passes events on to the downstream observer, calling onSubscribe with the upstream disposable
 * before the downstream sees it, and onComplete before completion is passed on.
 */
public final class DoOnSubscribeObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;
    public final Consumer<? super Disposable> onSubscribe;
    public final Action onComplete;
    public Disposable upstream;

    public DoOnSubscribeObserver(Observer<? super T> downstream, Consumer<? super Disposable> onSubscribe,
            Action onComplete) {
        this.downstream = downstream;
        this.onSubscribe = onSubscribe;
        this.onComplete = onComplete;
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            onSubscribe.accept(d);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            d.dispose();
            upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(e, downstream);
            return;
        }
        // A second onSubscribe fails validation: validate disposes the new disposable and reports
        // a protocol violation to RxJavaPlugins.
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
    public void onError(Throwable e) {
        if (upstream != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        } else {
            // Errors after termination or dispose cannot go downstream, so they go to the global
            // handler instead of being lost.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (upstream != DisposableHelper.DISPOSED) {
            try {
                // The action runs before downstream completes. If it throws, downstream receives
                // that error in place of onComplete.
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream = DisposableHelper.DISPOSED;
                downstream.onError(e);
                return;
            }
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        Disposable d = upstream;
        if (d != DisposableHelper.DISPOSED) {
            // The marker is set first, so a repeated dispose finds DISPOSED and does nothing.
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
