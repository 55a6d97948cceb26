/*
 * Requests a file descriptor for a wearable asset through the data API and reports the outcome to
 * a subscriber. The scheduler, count and interval unit go to WearApiOnSubscribe. fetchNodes then
 * issues the call and routes the result: a failed status goes to onError as a StatusException, and
 * a successful one goes to onResult.
 */
package app.core;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.wearable.Asset;
import com.patloew.rxwear.StatusException;

import java.util.concurrent.TimeUnit;

public class AssetDataRequest extends WearApiOnSubscribe<DataApi.GetFdForAssetResult> {
    public final WearDataItem dataItem;
    public final Asset asset;

    public AssetDataRequest(
        Scheduler scheduler, WearDataItem dataItem, Asset asset, Long count, TimeUnit intervalUnit) {
        super(scheduler, count, intervalUnit);
        this.dataItem = dataItem;
        this.asset = asset;
    }

    @Override
    public void fetchNodes(TorsazoApiClient client, final SubscriberBase<? super DataApi.GetFdForAssetResult> subscriber) {
        ResultCallback<DataApi.GetFdForAssetResult> resultCallback = new ResultCallback<DataApi.GetFdForAssetResult>() {
            @Override
            public void onResult(DataApi.GetFdForAssetResult result) {
                if (!result.getStatus().isSuccess()) {
                    subscriber.onError(new StatusException(result.getStatus()));
                } else {
                    subscriber.onResult(result);
                }
            }
        };

        // A non-null asset takes precedence; only when it is null is the descriptor requested for
        // dataItem instead.
        if (asset != null) {
            setResultCallback(WearApis.DATA_API.getFdForAsset(client, asset), resultCallback);
        } else {
            setResultCallback(WearApis.DATA_API.getFdForAsset(client, dataItem), resultCallback);
        }
    }
}
