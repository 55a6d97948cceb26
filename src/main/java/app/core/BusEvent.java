package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

/**
 * An event posted on the SubscriptionBus, filed under the subscription type it belongs to.
 */
public interface BusEvent {
    Subscription getType();
}
