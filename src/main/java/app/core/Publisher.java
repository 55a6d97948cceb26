package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each update to every subscriber it holds, under one Subscription.
 */
public abstract class Publisher<L> {
    public final CopyOnWriteArrayList<L> subscribers = new CopyOnWriteArrayList<>();

    public abstract Subscription getSubscription();

    public void notifySubscribers(Consumer<L> action) {
        for (L subscriber : subscribers) {
            action.accept(subscriber);
        }
    }
}
