package app.core;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds a fragment's subscriptions. A fragment that is a PresenterView gets its presenter here:
 * made and bound when the fragment starts (its view exists then), unbound and stopped when it
 * stops, with every subscription dropped.
 */
public class SubscriptionManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private Presenter presenter;

    @SuppressWarnings("unchecked")
    public SubscriptionManager(final Fragment fragment) {
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                if (fragment instanceof PresenterView) {
                    PresenterView view = (PresenterView) fragment;
                    presenter = view.createPresenter();
                    presenter.start();
                    view.getPresenterHost().bindPresenter(presenter);
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (presenter != null) {
                    ((PresenterView) fragment).getPresenterHost().bindPresenter(null);
                    presenter.stop();
                    presenter = null;
                }
                clear();
            }
        });
    }

    public <T> void subscribe(Observable<T> observable, Action1<T> action) {
        subscriptions.add(observable.subscribe(action,
                e -> Logger.forTag("subscriptions").error(e, "Subscription failed")));
    }

    public void clear() {
        subscriptions.clear();
    }
}
