/*
 * Turns a pending connection outcome into client state changes and failure callbacks.
 * deliverResult reads the stored status code and resolution bundle, and on every failing path
 * moves the client to state 1. It then hands a ConnectionResult to the subclass's onFailure, and
 * subclasses supply availability through isServiceAvailable.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ConnectionResultHandler extends PendingCallback {
    public ServiceClient client;
    public int errorCode;
    public Bundle resolution;

    public ConnectionResultHandler(ServiceClient gmsClient, int statusCode, Bundle resolution) {
        super(gmsClient, true);
        this.client = gmsClient;
        this.errorCode = statusCode;
        this.resolution = resolution;
    }

    public abstract boolean isServiceAvailable();

    public abstract void onFailure(ConnectionResult result);

    @Override
    public final void deliverResult(Object obj) {
        PendingIntent pendingIntent = null;
        // A null result only resets the client state and reports no failure.
        if (((Boolean) obj) == null) {
            ServiceClient.setState(this.client, 1, null);
            return;
        }
        int code = this.errorCode;
        // Code 10 throws instead of calling onFailure. Any other nonzero code is reported together
        // with the PendingIntent stored under "pendingIntent" in the resolution bundle, or null
        // when there is no bundle.
        if (code != 0) {
            if (code != 10) {
                ServiceClient.setState(this.client, 1, null);
                Bundle bundle = this.resolution;
                if (bundle != null) {
                    pendingIntent = (PendingIntent) bundle.getParcelable("pendingIntent");
                }
                onFailure(new ConnectionResult(this.errorCode, pendingIntent));
                return;
            }
            ServiceClient.setState(this.client, 1, null);
            throw new IllegalStateException("A fatal developer error has occurred. Check the logs for further information.");
        } else if (!isServiceAvailable()) {
            ServiceClient.setState(this.client, 1, null);
            onFailure(new ConnectionResult(8, null));
        }
    }

    @Override
    public final void onCancelled() {
    }
}
