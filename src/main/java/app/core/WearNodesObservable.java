/*
 * Emits the list of currently connected wearable nodes once and then completes, or fails with a
 * StatusException that carries the failed status.
 */
package app.core;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.patloew.rxwear.StatusException;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WearNodesObservable extends WearApiOnSubscribe<List<WearNode>> {
    public WearNodesObservable(Scheduler scheduler, Long l, TimeUnit timeUnit) {
        super(scheduler, l, timeUnit);
    }

    @Override
    public void fetchNodes(TorsazoApiClient client, final SubscriberBase<? super List<WearNode>> subscriber) {
        setResultCallback(WearApis.NODE_API.getConnectedNodes(client), new ResultCallback<NodeApi.NodeListResult>() {
            @Override
            public void onResult(NodeApi.NodeListResult nodeListResult) {
                // Each result sends exactly one terminal path: an error for a failed status,
                // otherwise a single onNext followed by onCompleted.
                if (!nodeListResult.getStatus().isSuccess()) {
                    subscriber.onError(new StatusException(nodeListResult.getStatus()));
                } else {
                    subscriber.onNext(nodeListResult.getNodes());
                    subscriber.onCompleted();
                }
            }
        });
    }
}
