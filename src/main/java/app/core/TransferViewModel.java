package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.music.service.TransferService;

import rx.subscriptions.CompositeSubscription;

/**
 * A view model of the music screens on the band's model lifecycle (attach/detach): while attached
 * it holds its own subscriptions, and it binds TransferService, handing the binder to
 * {@link #subscribe(TransferService.TransferBinder, CompositeSubscription)} each time the service
 * connects. Detaching unbinds.
 */
public abstract class TransferViewModel extends BaseViewModel {

    private final Context context;

    public TransferViewModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** What the model holds without the service. */
    public void subscribe(CompositeSubscription subscriptions) {
    }

    /** What the model holds through the service, for as long as it stays connected. */
    public abstract void subscribe(TransferService.TransferBinder binder, CompositeSubscription subscriptions);

    @Override
    public void bindLifecycle(CompositeReleasable group) {
        final CompositeSubscription subscriptions = new CompositeSubscription();
        final CompositeSubscription bound = new CompositeSubscription();
        subscribe(subscriptions);
        subscriptions.add(ServiceBinder.observeService(context, new Intent(context, TransferService.class),
                Context.BIND_AUTO_CREATE).subscribe(event -> {
                    bound.clear();
                    if (event instanceof ServiceBinder.ServiceConnectedEvent) {
                        subscribe((TransferService.TransferBinder) ((ServiceBinder.ServiceConnectedEvent) event).binder, bound);
                    }
                }));
        subscriptions.add(bound);
        group.add(new Releasable2() {
            @Override
            public void clear() {
                subscriptions.clear();
            }

            @Override
            public boolean isEmpty() {
                return !subscriptions.hasSubscriptions();
            }
        });
    }
}
