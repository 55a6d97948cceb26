/*
 * Process-wide event bus keyed by Subscription. post delivers an event to every subscriber of its
 * type and stores it as sticky. register adds a subscriber and replays the stored events of its
 * type. remove tells subscribers about the event and drops the stored copy. init must run before
 * register or getInstance do anything, and destroy clears everything and resets the singleton.
 */
package app.core;

import android.util.ArrayMap;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description 事件Bus管理
 */

public final class SubscriptionBus implements EventBusApi {

    public final ArrayMap<Subscription, List<EventSubscriber>> subscribersByType = new ArrayMap<>();
    public final ArrayMap<Subscription, List<BusEvent>> stickyEventsByType = new ArrayMap<>();

    public static SubscriptionBus INSTANCE;

    @Override
    public void post(BusEvent event) {
        //判断 消息订阅类型
        List<EventSubscriber> subscribers = subscribersByType.get(event.getType());
        // Both maps hold a list for every Subscription value from the constructor, so a lookup
        // misses only for a type outside that set.
        List<BusEvent> stickyEvents = stickyEventsByType.get(event.getType());

        notifyListeners(subscribers, stickyEvents, event);
    }

    @Override
    public void remove(BusEvent event) {
        List<EventSubscriber> subscribers = subscribersByType.get(event.getType());
        List<BusEvent> stickyEvents = stickyEventsByType.get(event.getType());
        notifyRemove(subscribers, stickyEvents, event);
    }

    public static void init() {
        // Calling init again keeps the existing instance and its subscribers.
        if (INSTANCE == null) {
            INSTANCE = new SubscriptionBus();
        }
    }

    public static EventBusApi getInstance() {
        return INSTANCE;
    }

    //注册订阅
    public static void register(EventSubscriber subscriber) {
        // Before init or after destroy, register does nothing.
        if (INSTANCE != null) {
            //进行订阅登记
            List<EventSubscriber> subscribers = INSTANCE.subscribersByType.get(subscriber.getSubscription());
            if (subscribers != null) {
                subscribers.add(subscriber);
            }
            //通过订阅类别，分发对应事件
            List<BusEvent> stickyEvents = INSTANCE.stickyEventsByType.get(subscriber.getSubscription());
            if (stickyEvents != null) {
                for (BusEvent event : stickyEvents) {
                    subscriber.onEvent(event);
                }
            }
        }
    }
    //释放SubscriptionBus
    public static void destroy() {
        if (INSTANCE != null) {
            INSTANCE.clear();
            INSTANCE = null;
        }
    }

    public SubscriptionBus(){
        // One copy-on-write list per type lets a list change while a notify loop is iterating over
        // it.
        for (Subscription subscription : Subscription.values()) {
            subscribersByType.put(subscription, new CopyOnWriteArrayList<EventSubscriber>());
            stickyEventsByType.put(subscription, new CopyOnWriteArrayList<BusEvent>());
        }
    }
    //定义通知发射事件动作，event分发
    public final void notifyListeners(List<EventSubscriber> listeners, List<BusEvent> storedEvents, BusEvent event) {
        if (listeners != null) {
            for (EventSubscriber listener : listeners) {
                listener.onEvent(event);
            }
        }

        // Posting an event that is already stored (by equals) notifies subscribers again but
        // stores no duplicate.
        if (storedEvents != null && !storedEvents.contains(event)) {
            storedEvents.add(event);
        }
    }

    //清除消息订阅
    public final void clear() {
        for (List<EventSubscriber> listeners : subscribersByType.values()) {
            for (EventSubscriber listener : listeners) {
                // Each subscriber gets onClear before its list is emptied.
                listener.onClear();
            }
            listeners.clear();
        }

        for (List<BusEvent> storedEvents : stickyEventsByType.values()) {
            storedEvents.clear();
        }
    }

    //通知移出订阅事件
    public final void notifyRemove(List<EventSubscriber> listeners, List<BusEvent> storedEvents, BusEvent event) {
        if (listeners != null) {
            for (EventSubscriber listener : listeners) {
                listener.onRemoved(event);
            }
        }

        if (storedEvents != null) {
            // Removing an event that was never stored only notifies subscribers.
            storedEvents.remove(event);
        }
    }
}
