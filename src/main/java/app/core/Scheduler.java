package app.core;

import android.os.Bundle;

import com.patloew.rxwear.MobvoiAPIConnectionException;
import com.patloew.rxwear.MobvoiAPIConnectionSuspendedException;
import com.patloew.rxwear.StatusException;
import com.torsazo.android.common.api.TorsazoApiClient;

import rx.Emitter;
import rx.Observable;

/**
 * Observables over the wearable network. Each subscription connects its own client and
 * disconnects it when the subscriber unsubscribes; failures to connect reach onError.
 */
public class Scheduler {

    public static final Scheduler instance = new Scheduler();

    /** The connected nodes, one item each, then completes. */
    public Observable<Node> nodes() {
        return Observable.create(emitter -> {
            final TorsazoApiClient client = connect(emitter);
            emitter.setCancellation(client::disconnect);
            client.registerConnectionCallbacks(new Connected(emitter) {
                @Override
                public void onConnected(Bundle bundle) {
                    WearApis.NODE_API.getConnectedNodes(client).setResultCallback(result -> {
                        if (!result.getStatus().isSuccess()) {
                            emitter.onError(new StatusException(result.getStatus()));
                            return;
                        }
                        for (Node node : result.getNodes()) {
                            emitter.onNext(node);
                        }
                        emitter.onCompleted();
                    });
                }
            });
            client.connect();
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** Every later connect and disconnect of a node; it does not complete. */
    public Observable<NodeConnectionEvent> connectionEvents() {
        return Observable.create(emitter -> {
            final NodeApi.NodeListener listener = new NodeApi.NodeListener() {
                @Override
                public void onPeerConnected(Node node) {
                    emitter.onNext(new NodeConnectionEvent(true, node));
                }

                @Override
                public void onPeerDisconnected(Node node) {
                    emitter.onNext(new NodeConnectionEvent(false, node));
                }
            };
            final TorsazoApiClient client = connect(emitter);
            emitter.setCancellation(() -> {
                if (client.isConnected()) {
                    WearApis.NODE_API.removeListener(client, listener);
                }
                client.disconnect();
            });
            client.registerConnectionCallbacks(new Connected(emitter) {
                @Override
                public void onConnected(Bundle bundle) {
                    WearApis.NODE_API.addListener(client, listener);
                }
            });
            client.connect();
        }, Emitter.BackpressureMode.BUFFER);
    }

    private static TorsazoApiClient connect(final Emitter<?> emitter) {
        return new TorsazoApiClient.Builder(AppContext.get()).addApi(WearApis.API)
                .addOnConnectionFailedListener(result -> emitter.onError(
                        new MobvoiAPIConnectionException("Error connecting to TorsazoApiClient.", result)))
                .build();
    }

    private abstract static class Connected implements TorsazoApiClient.ConnectionCallbacks {
        private final Emitter<?> emitter;

        Connected(Emitter<?> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onConnectionSuspended(int cause) {
            emitter.onError(new MobvoiAPIConnectionSuspendedException(cause));
        }
    }
}
