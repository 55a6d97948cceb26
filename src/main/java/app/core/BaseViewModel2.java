/*
 * Collects the model's Rx subscriptions and unsubscribes them all when the framework clears the
 * model.
 */
package app.core;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import rx.subscriptions.CompositeSubscription;

/**
 * A view model whose requests are dropped when its screen goes away.
 */
public class BaseViewModel2 extends AndroidViewModel {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseViewModel2(Application application) {
        super(application);
    }

    public void addSubscription(rx.Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        // clear unsubscribes every added subscription but leaves the group usable.
        subscriptions.clear();
        super.onCleared();
    }
}
