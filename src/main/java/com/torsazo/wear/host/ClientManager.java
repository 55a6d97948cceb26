/*
 * Records connection history for one API client: each callback stores its wall-clock time, and
 * suspensions and failures also store their cause, in public fields that stay zero until the
 * matching event arrives. WearableHost builds one per client, registers it as both connection
 * callbacks and failure listener, and detaches it in returnClient.
 */
package com.torsazo.wear.host;

import android.os.Bundle;
import android.util.Log;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.CommonStatusCodes;
import com.torsazo.android.common.api.TorsazoApiClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.Logger3;

/**
 * Stores data about a client.
 */
class ClientManager implements TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener {
    private static final SimpleDateFormat sDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);

    /**
     * Label used only in log lines to tell which client a callback came from.
     */
    private final String mFeature;
    private final TorsazoApiClient mClient;
    public int lastSuspendedCause;
    public long lastSuspendedTime;
    /**
     * Holds the ConnectionResult error code of the most recent failure; each new failure
     * overwrites the previous one.
     */
    public int lastFailureCause;
    public long lastFailureTime;
    public long lastConnectTime;

    public ClientManager(final String feature, final TorsazoApiClient client) {
        this.mFeature = feature;
        this.mClient = client;
    }

    @Override
    public void onConnected(final Bundle bundle) {
        Logger3.debug("WearableHost", "onConnected: " + this.mFeature + ": " + bundle);
        this.lastConnectTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        Log.w("WearableHost", "onConnectionFailed: " + this.mFeature + ": " + connectionResult);
        this.lastFailureCause = connectionResult.getErrorCode();
        this.lastFailureTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        Logger3.debug("WearableHost", "onConnectionSuspended: " + this.mFeature + ": " + cause + " " + CommonStatusCodes.getStatusCodeString(cause));
        this.lastSuspendedCause = cause;
        this.lastSuspendedTime = System.currentTimeMillis();
    }
}
