/*
 * Forwards a Google API client's connection to GmsClientHolder. On connect it reads the client
 * held in the shared AtomicReference at that moment and passes it on with the owner, the status
 * listener and a true flag. A suspension does nothing.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicReference;

public final class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    public AtomicReference clientRef;
    public GmsClientHolder owner;
    public StatusPendingResult listener;

    public GoogleConnectionCallbacks(GmsClientHolder owner, AtomicReference clientRef, StatusPendingResult statusListener) {
        this.owner = owner;
        this.clientRef = clientRef;
        this.listener = statusListener;
    }

    public final void onConnected(Bundle connectionHint) {
        GmsClientHolder.onClientConnected(owner, (GoogleApiClient) clientRef.get(), this.listener, true);
    }

    public final void onConnectionSuspended(int cause) {
    }

}
