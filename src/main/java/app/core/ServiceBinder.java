/*
 * Wraps Android service binding in an RxJava 1 Observable. Each subscription binds once, and the
 * connection callbacks become connected or disconnected events that carry the component name.
 * Unsubscribing unbinds through a subscription registered on the subscriber, and callbacks that
 * arrive after that are dropped. The stream never completes or errors on its own.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to a service and emits a {@link ServiceEvent} when the service connects or disconnects.
 * Unbinds automatically when the subscription is unsubscribed.
 */
public class ServiceBinder {
    public static rx.Observable<ServiceEvent> observeService(
            final Context context, final Intent serviceIntent, final int flags) {
        // unsafeCreate passes the subscriber through without a safe wrapper. Each subscribe runs
        // bindAndSubscribe again, so every subscriber gets its own binding and connection.
        return rx.Observable.unsafeCreate(
                subscriber -> bindAndSubscribe(context, serviceIntent, flags, subscriber));
    }

    /**
     * Unbinds from a service.
     *
     * @param context Context.
     * @param serviceConnection The connection to unbind from.
     */
    public static void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public static void bindAndSubscribe(
            final Context context,
            final Intent serviceIntent,
            final int flags,
            final rx.Subscriber subscriber) {
        final ServiceConnection serviceConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // This check stops events from being emitted after unsubscribe, even if a
                        // queued callback still arrives before the unbind takes effect.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new ServiceConnectedEvent(name, service));
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new ServiceDisconnectedEvent(name));
                        }
                    }
                };

        // The boolean result is not checked, so if binding fails no event and no error reach the
        // subscriber.
        context.bindService(serviceIntent, serviceConnection, flags);

        // Ties unbinding to unsubscription. It runs once when the subscriber is unsubscribed,
        // whether or not the service ever connected.
        subscriber.add(rx.subscriptions.Subscriptions.create(() -> unbindService(context, serviceConnection)));
    }

    /**
     * Base type for both event kinds, so subscribers can tell them apart with instanceof.
     * component names the service the event concerns.
     */
    public static class ServiceEvent {
        public final ComponentName component;

        public ServiceEvent(final ComponentName component) {
            this.component = component;
        }
    }

    public static class ServiceConnectedEvent extends ServiceEvent {
        public final IBinder binder;

        public ServiceConnectedEvent(final ComponentName component, final IBinder binder) {
            super(component);
            this.binder = binder;
        }
    }

    public static class ServiceDisconnectedEvent extends ServiceEvent {
        public ServiceDisconnectedEvent(final ComponentName component) {
            super(component);
        }
    }
}
