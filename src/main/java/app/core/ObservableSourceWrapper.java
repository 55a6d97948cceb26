/*
 * Wraps an upstream ApiCall. Each subscription is routed through a new DoOnSubscribeObserver built
 * from the downstream observer, the subscribe consumer and the completion action, so subscriptions
 * never share per-subscriber state.
 */
package app.core;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ObservableSourceWrapper<T> extends AbstractObservableWithUpstream<T, T> {
    public final Consumer<? super Disposable> consumer;
    public final Action onComplete;

    public ObservableSourceWrapper(ApiCall<T> source, Consumer<? super Disposable> onSubscribe, Action onComplete) {
        super(source);
        this.consumer = onSubscribe;
        this.onComplete = onComplete;
    }

    // Apply the decorator behavior around the downstream observer
    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DoOnSubscribeObserver<>(observer, consumer, onComplete));
    }
}
