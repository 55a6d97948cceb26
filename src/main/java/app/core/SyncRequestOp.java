/*
 * Queued Google API call that asks the remote sync service to start a sync for a request key and
 * type. doExecute runs with the connected client and passes a SyncResultCallback bound to this
 * call, while createFailedResult supplies a SyncResult with no payload when the call fails.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class SyncRequestOp extends PendingApiCall {
    public String requestKey;
    public int requestType;

    public SyncRequestOp(SyncApiImpl api, GoogleApiClient client, String requestKey, int requestType) {
        super(client);
        this.requestKey = requestKey;
        this.requestType = requestType;
    }

    @Override
    public final CallResult createFailedResult(Status status) {
        return new SyncResult(status, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        // The client must be a SyncClient; any other client type throws ClassCastException here.
        ServiceClient serviceClient = (SyncClient) client;
        ((ISyncService) serviceClient.getService()).startSync(new SyncResultCallback(this), this.requestKey, this.requestType);
    }
}
