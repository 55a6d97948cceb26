package app.core;

import android.net.Uri;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import java.io.InputStream;

/**
 * The data layer shared by the phone and the watch: items are put, read and deleted by URI, their
 * assets are read back as streams, and listeners hear of every change.
 */
public interface DataApi {

    PendingResult<Status> addListener(TorsazoApiClient client, DataListener listener);

    PendingResult<Status> removeListener(TorsazoApiClient client, DataListener listener);

    PendingResult<DataItemResult> putDataItem(TorsazoApiClient client, PutDataRequest request);

    PendingResult<DataItemResult> getDataItem(TorsazoApiClient client, Uri uri);

    PendingResult<DataItemBuffer> getDataItems(TorsazoApiClient client);

    /** Deletes the item at the URI, or every item under it when the URI has no node. */
    PendingResult<DeleteDataItemsResult> deleteDataItems(TorsazoApiClient client, Uri uri);

    PendingResult<GetFdForAssetResult> getFdForAsset(TorsazoApiClient client, Asset asset);

    PendingResult<GetFdForAssetResult> getFdForAsset(TorsazoApiClient client, WearDataItem asset);

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    interface DataItemResult extends Result {
        /** The item, or null when there is none at the URI. */
        DataItem getDataItem();
    }

    interface DeleteDataItemsResult extends Result {
        int getNumDeleted();
    }

    interface GetFdForAssetResult extends Result {
        InputStream getInputStream();
    }
}
