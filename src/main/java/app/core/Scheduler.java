/*
 * Wraps calls to the wearable data, message and node APIs as RxJava 1 observables and singles.
 * Each subscription builds a new client in connect, registers a Connected callback and then calls
 * client.connect(). The work starts in onConnected, and cancellation disconnects the client,
 * removing any listener first. Connection failure and suspension both reach onError through the
 * emitter handed to connect and Connected. Listener streams never complete, while one-shot calls
 * go through ask and end after a single result.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

import com.patloew.rxwear.MobvoiAPIConnectionException;
import com.patloew.rxwear.MobvoiAPIConnectionSuspendedException;
import com.patloew.rxwear.StatusException;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import rx.Emitter;
import rx.Observable;

/**
 * Observables over the wearable network. Each subscription connects its own client and
 * disconnects it when the subscriber unsubscribes; failures to connect reach onError.
 */
public class Scheduler {

    /**
     * The shared instance; Messages uses it to list nodes.
     */
    public static final Scheduler instance = new Scheduler();

    /** The data layer's change events and asset reads. */
    public static final DataEvents dataApi = new DataEvents();

    /** Messages to the connected watch. */
    public static final Messages messageApi = new Messages();

    /** Puts and deletes of the data layer's items. */
    public static final class DataClient {
        private DataClient() {
        }

        /** The stored item; a failed put reaches onError. */
        public static rx.Single<DataItem> putDataItem(final PutDataRequest request) {
            // With checked true, ask turns a non-success status into a StatusException, so map
            // only ever sees successful results.
            return Scheduler.<DataApi.DataItemResult>ask(client -> WearApis.DATA_API.putDataItem(client, request), true)
                    .map(DataApi.DataItemResult::getDataItem);
        }

        /** The number of items deleted at the URI; a failed delete reaches onError. */
        public static rx.Single<Integer> deleteDataItem(final Uri uri) {
            return Scheduler.<DataApi.DeleteDataItemsResult>ask(client -> WearApis.DATA_API.deleteDataItems(client, uri), true)
                    .map(DataApi.DeleteDataItemsResult::getNumDeleted);
        }
    }

    public static final class DataEvents {
        /** The asset's stream; the caller reads the result's status. */
        public rx.Single<DataApi.GetFdForAssetResult> readAsset(final Asset asset) {
            // Unchecked: a failed status is emitted as an ordinary result.
            return ask(client -> WearApis.DATA_API.getFdForAsset(client, asset), false);
        }

        /** Every later change of a data item; it does not complete. */
        public Observable<DataEvent> dataEvents() {
            // BUFFER keeps events from a listener that emits faster than the subscriber requests.
            return Observable.create(emitter -> {
                final DataApi.DataListener listener = buffer -> {
                    // Each event in a delivered buffer is emitted as its own item.
                    for (DataEvent event : buffer) {
                        emitter.onNext(event);
                    }
                };
                final TorsazoApiClient client = connect(emitter);
                // Cancellation is set before connecting, so unsubscribing while the connection is
                // pending still disconnects. The listener is removed only when connected, because
                // only onConnected adds it.
                emitter.setCancellation(() -> {
                    if (client.isConnected()) {
                        WearApis.DATA_API.removeListener(client, listener);
                    }
                    // The client is disconnected whether or not it ever connected.
                    client.disconnect();
                });
                client.registerConnectionCallbacks(new Connected(emitter) {
                    @Override
                    public void onConnected(Bundle bundle) {
                        WearApis.DATA_API.addListener(client, listener);
                    }
                });
                client.connect();
            }, Emitter.BackpressureMode.BUFFER);
        }
    }

    public static final class Messages {
        /** Sends to every connected node; emits each message's request id. */
        public Observable<Integer> sendMessage(final String path, final byte[] data) {
            // concatMap sends to one node at a time, in the order nodes() emits them, each send
            // with its own client. A failed send ends the stream with onError, so later nodes are
            // not reached.
            return instance.nodes().concatMap(node -> Scheduler.<MessageApi.SendMessageResult>ask(
                    client -> WearApis.MESSAGE_API.sendMessage(client, node.getId(), path, data), true)
                    .map(MessageApi.SendMessageResult::getRequestId).toObservable());
        }
    }

    /**
     * One API call, made once the client has connected.
     */
    private interface Call<R extends Result> {
        PendingResult<R> on(TorsazoApiClient client);
    }

    /** Connects a client, makes one call and emits its result; with checked, a failure reaches onError. */
    private static <R extends Result> rx.Single<R> ask(final Call<R> call, final boolean checked) {
        // Built as an Observable and turned into a Single by toSingle, which needs exactly one
        // onNext before onCompleted.
        return Observable.<R>create(emitter -> {
            final TorsazoApiClient client = connect(emitter);
            emitter.setCancellation(client::disconnect);
            client.registerConnectionCallbacks(new Connected(emitter) {
                @Override
                public void onConnected(Bundle bundle) {
                    call.on(client).setResultCallback(result -> {
                        // With checked false, the result is emitted whatever its status, for
                        // callers that read the status themselves.
                        if (checked && !result.getStatus().isSuccess()) {
                            emitter.onError(new StatusException(result.getStatus()));
                            return;
                        }
                        emitter.onNext(result);
                        emitter.onCompleted();
                    });
                }
            });
            // The callbacks are registered before connecting, so onConnected reaches them.
            client.connect();
        }, Emitter.BackpressureMode.BUFFER).toSingle();
    }

    /** The connected nodes, one item each, then completes. */
    public Observable<Node> nodes() {
        return Observable.create(emitter -> {
            final TorsazoApiClient client = connect(emitter);
            emitter.setCancellation(client::disconnect);
            client.registerConnectionCallbacks(new Connected(emitter) {
                @Override
                public void onConnected(Bundle bundle) {
                    WearApis.NODE_API.getConnectedNodes(client).setResultCallback(result -> {
                        // A failed node query ends the stream with StatusException; when no nodes
                        // are connected it completes without items.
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
                    // true marks a connect and false a disconnect.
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

    /**
     * Builds the client without connecting it; the failure listener sends connection errors to
     * this subscription's emitter.
     */
    private static TorsazoApiClient connect(final Emitter<?> emitter) {
        return new TorsazoApiClient.Builder(AppContext.get()).addApi(WearApis.API)
                .addOnConnectionFailedListener(result -> emitter.onError(
                        new MobvoiAPIConnectionException("Error connecting to TorsazoApiClient.", result)))
                .build();
    }

    /**
     * Base for the connection callbacks: subclasses supply onConnected, and a suspended connection
     * ends the stream with onError.
     */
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
