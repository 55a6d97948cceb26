package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

/**
 * A listener registered on the SubscriptionBus for one subscription type.
 */
public interface EventSubscriber {
    Subscription getSubscription();

    void onEvent(BusEvent event);

    void onRemoved(BusEvent event);

    /** The bus is being destroyed and drops this listener. */
    void onClear();
}
