package app.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: hands on to the default {@link EventBus}, so subscribers carry EventBus's
 * {@code @Subscribe}.
 */
public class EventHost {

    private static final EventHost DEFAULT = new EventHost(EventBus.getDefault());

    private final EventBus bus;

    private EventHost(EventBus bus) {
        this.bus = bus;
    }

    public static EventHost getDefault() {
        return DEFAULT;
    }

    public static EventHost getInstance() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    /**
     * Posts the event as sticky: current subscribers get it now, and a sticky subscriber that
     * registers later (a screen started right after the post) gets the last one of its type.
     */
    public void post(Object event) {
        bus.postSticky(event);
    }

    public void removeAllStickyEvents() {
        bus.removeAllStickyEvents();
    }

    public void clearStickyEvents() {
        bus.removeAllStickyEvents();
    }

    /**
     * Drops the sticky events, so a later subscriber starts from nothing.
     */
    public void reset() {
        bus.removeAllStickyEvents();
    }
}
