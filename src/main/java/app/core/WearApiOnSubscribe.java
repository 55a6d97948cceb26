/*
 * Base for RxJava on-subscribe actions that need a connected Torsazo API client. Each subscription
 * creates a client whose connection callbacks are tied to that subscriber, then connects it. Once
 * connected, the subclass's fetchNodes runs and reports to the subscriber. A connection failure or
 * suspension becomes onError with a matching exception. When the subscriber unsubscribes,
 * onUnsubscribe is called and the client is disconnected if it is still connected or connecting.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.patloew.rxwear.MobvoiAPIConnectionException;
import com.patloew.rxwear.MobvoiAPIConnectionSuspendedException;

import java.util.concurrent.TimeUnit;

public abstract class WearApiOnSubscribe<T> extends BaseSubscription<T> implements rx.e.e_2<T> {
    public abstract void fetchNodes(TorsazoApiClient torsazoApiClient, SubscriberBase<? super T> subscriberBase);

    public WearApiOnSubscribe(Scheduler scheduler, Long l, TimeUnit timeUnit) {
        super(scheduler, l, timeUnit);
    }

    @Override
    public final void call(SubscriberBase<? super T> subscriber) {
        // createApiClient comes from BaseSubscription; the callbacks are bound when the client is
        // created, before connect is called.
        final TorsazoApiClient client = createApiClient(new ConnectionCallbacks(subscriber));
        try {
            client.connect();
        } catch (Throwable ex) {
            // A connect failure is reported as an error, but the unsubscribe hook below is still
            // registered.
            subscriber.onError(ex);
        }
        // Disconnects the client once the subscriber unsubscribes.
        subscriber.addSubscription(SubscriptionHelper.create(new VoidAction() {
            @Override
            public void call() {
                // The state check keeps onUnsubscribe and disconnect from running on a client that
                // is neither connected nor connecting.
                if (client.isConnected() || client.isConnecting()) {
                    WearApiOnSubscribe.this.onUnsubscribe(client);
                    client.disconnect();
                }
            }
        }));
    }

    public class ConnectionCallbacks extends BaseSubscription.ApiConnectionCallbacks {
        public final SubscriberBase<? super T> subscriber;

        public ConnectionCallbacks(SubscriberBase<? super T> subscriber) {
            super();
            this.subscriber = subscriber;
        }

        @Override
        public void onConnected(Bundle bundle) {
            try {
                // apiClient is inherited from the base callbacks; anything thrown by fetchNodes
                // reaches the subscriber as an error instead of escaping the connection callback.
                WearApiOnSubscribe.this.fetchNodes(apiClient, subscriber);
            } catch (Throwable ex) {
                subscriber.onError(ex);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            subscriber.onError(new MobvoiAPIConnectionException("Error connecting to TorsazoApiClient.", connectionResult));
        }

        @Override
        public void onConnectionSuspended(int i) {
            subscriber.onError(new MobvoiAPIConnectionSuspendedException(i));
        }
    }
}
