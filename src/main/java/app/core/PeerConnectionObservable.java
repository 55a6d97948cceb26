/*
 * Wear operation that emits a PeerEvent each time a peer node connects (flag true) or disconnects
 * (flag false). subscribe builds a listener and registers it through NODE_API. unsubscribe removes
 * that same listener, so subscribe must have run first.
 */
package app.core;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.patloew.rxwear.StatusException;

import java.util.concurrent.TimeUnit;

/**
 * @Description 相关组件连接访问类
 */

public class PeerConnectionObservable extends WearRxOperation<PeerEvent> {

    public NodeService.PeerConnectionListener peerConnectionListener;

    public PeerConnectionObservable(WearConnection lifecycle, Long timeout, TimeUnit timeUnit) {
        super(lifecycle,  timeout, timeUnit);
    }

    @Override
    public void unsubscribe(TorsazoApiClient client) {
        WearApis.NODE_API.removeListener(client, peerConnectionListener);
    }

    @Override
    public void subscribe(final TorsazoApiClient client, final ValueEmitter<? super PeerEvent> subscriber) {

        // Kept in a field so unsubscribe can remove the exact instance registered here. A second
        // subscribe replaces the stored reference.
        peerConnectionListener = new NodeService.PeerConnectionListener() {
            @Override
            public void onPeerConnected(final PeerNode node) {
                subscriber.onNext(new PeerEvent(node, true));
            }

            @Override
            public void onPeerDisconnected(final PeerNode node) {
                subscriber.onNext(new PeerEvent(node, false));
            }
        };

        ResultCallback<Status> statusResultCallback = new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // Only a failed registration reaches the subscriber, as an error. Success emits
                // nothing.
                if ( !status.isSuccess() )
                    subscriber.onError(new StatusException(status));
            }
        };
        execute(WearApis.NODE_API.addListener(client, peerConnectionListener), statusResultCallback);

    }
}
