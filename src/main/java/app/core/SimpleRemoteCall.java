/*
 * Remote call that asks the client's RemoteService for a request, reporting back through a
 * RemoteResultListener that wraps this call.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class SimpleRemoteCall extends RemoteApiCall {
    public SimpleRemoteCall(RemoteApiImpl api, com.google.android.gms.common.api.c client) {
        super(client);
    }

    @Override
    public final RemoteResult createFailedResult(Status status) {
        // A failure becomes a DataHolderResult over an empty DataHolder carrying the failure's
        // status code.
        return new DataHolderResult(DataHolder.empty(status.getStatusCode()));
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.c client) throws RemoteException {
        ((RemoteService) ((RemoteClient) client).getService()).request(new RemoteResultListener(this));
    }
}
