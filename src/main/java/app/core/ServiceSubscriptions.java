package app.core;

import android.app.Service;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The subscriptions a service holds while it lives; an error of one is logged under the
 * service's name and ends only that one.
 */
public class ServiceSubscriptions {
    public final Service service;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ServiceSubscriptions(Service service) {
        this.service = service;
    }

    public <T> void add(Observable<T> observable, Action1<T> onNext) {
        subscriptions.add(observable.subscribe(onNext, e -> Logger.forTag(service.getClass().getSimpleName())
                .error(e, "Error in subscription")));
    }

    public void clear() {
        subscriptions.clear();
    }
}
