package app.core;

/**
 * Posting side of the SubscriptionBus.
 */
public interface EventBusApi {
    void post(BusEvent event);

    void remove(BusEvent event);
}
