/*
 * Stand-in for Google Play services' api.GoogleApiClient (11.x era; the Play services host can't
 * be had here): the callbacks a client reports its connection through. Connecting to the host is
 * the service's work and is not rebuilt.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    /** Told when the client connects and when its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when the client fails to connect. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
