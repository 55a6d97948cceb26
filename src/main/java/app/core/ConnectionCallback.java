package app.core;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionCallback implements ConnectionFailedListener {

    public ConnectionManager client;

    public ConnectionCallback(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // When isSuccess() is true, notifyConnected is called instead. Otherwise the failure is forwarded
        // only if a failure listener is set.
        if (result.isSuccess()) {
            client.notifyConnected(null, client.getClientId());
        } else if (ConnectionManager.getFailureListener(client) != null) {
            ConnectionManager.getFailureListener(client).onConnectionFailed(result);
        }
    }

}
