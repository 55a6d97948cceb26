/*
 * STAND-IN for the client of the host program's search service, which cannot be had here. It is
 * a connection that is there as soon as it is asked for; it searches nothing.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;

public class SearchClient implements Api.Connection {
    private volatile boolean connected;

    public SearchClient(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
            TorsazoApiClient.OnConnectionFailedListener listener) {
    }

    @Override
    public void connect() {
        connected = true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
