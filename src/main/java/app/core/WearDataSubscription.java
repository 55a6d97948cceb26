/*
 * Registers a data listener when subscribed and emits each changed data item, frozen, to the
 * subscriber; unsubscribe removes the same listener. A failed registration status turns into
 * onError with a StatusException.
 */
package app.core;

import rx.Subscriber;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.patloew.rxwear.StatusException;

import java.util.concurrent.TimeUnit;

public class WearDataSubscription extends WearRxOperation<DataItem> {
    /**
     * Kept so unsubscribe removes the same instance that subscribe registered.
     */
    public DataApi.DataListener dataListener;

    public WearDataSubscription(Scheduler scheduler, Long timeout, TimeUnit timeUnit) {
        super(scheduler, timeout, timeUnit);
    }

    @Override
    public void subscribe(TorsazoApiClient apiClient, final Subscriber<? super DataItem> subscriber) {
        this.dataListener = new DataApi.DataListener() {
            @Override
            public void onDataChanged(DataEventBuffer dataEventBuffer) {
                for(int i = 0; i < dataEventBuffer.getCount(); ++i) {
                    // Each event's item is frozen before emitting, so the subscriber does not hold
                    // an item still tied to the buffer.
                    subscriber.onNext(dataEventBuffer.get(i).getDataItem().freeze());
                }
            }
        };

        ResultCallback callback = new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // A successful status emits nothing; items arrive only through the listener.
                if(!status.isSuccess()) {
                    subscriber.onError(new StatusException(status));
                }
            }
        };

        setupPendingResult(WearApis.DATA_API.addListener(apiClient, dataListener), callback);
    }

    @Override
    public void unsubscribe(TorsazoApiClient apiClient) {
        // Needs subscribe to have set dataListener first.
        WearApis.DATA_API.removeListener(apiClient, dataListener);
    }
}
