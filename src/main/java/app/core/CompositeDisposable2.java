package app.core;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A group of subscriptions that are unsubscribed together: hands on to RxJava's
 * {@link CompositeSubscription}.
 */
public class CompositeDisposable2 implements Subscription {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void remove(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /**
     * Unsubscribes and removes the current members; the group stays usable.
     */
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    public void dispose() {
        subscriptions.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    public boolean isActive() {
        return !subscriptions.isUnsubscribed();
    }
}
