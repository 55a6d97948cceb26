/*
 * Passes connection events for one GoogleApiClientImpl into that client's state. Each handler
 * takes the client's lock and releases it in a finally block, so the lock is freed even if the
 * client throws.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiConnectionCallbacks implements GoogleApiConnectionListener {
        public GoogleApiClientImpl client;

        public GoogleApiConnectionCallbacks(GoogleApiClientImpl client){
            this.client = client;
        }

        @Override
        public final void onConnected(Bundle connectionHint) {
            GoogleApiClientImpl.getLock(client).lock();

            try {
                GoogleApiClientImpl.setConnectionHint(client, connectionHint);
                // A successful connection stores RESULT_SUCCESS, and checkConnectionResults then
                // evaluates the stored results with that value in place.
                GoogleApiClientImpl.setConnectionResult(client, ConnectionResult.RESULT_SUCCESS);
                GoogleApiClientImpl.checkConnectionResults(client);
            } finally {
                GoogleApiClientImpl.getLock(client).unlock();
            }

        }

        @Override
        public final void onConnectionSuspended(int cause, boolean state) {
            GoogleApiClientImpl.getLock(client).lock();

            try {
                // The suspension goes straight to the client's connection callbacks only when the
                // remote side is not already suspended and its last result is non-null and
                // successful, and that case sets the suspended flag; otherwise the flag is cleared
                // and the client handles the cause and state itself.
                if (!GoogleApiClientImpl.isRemoteSuspended(client) && GoogleApiClientImpl.getRemoteConnectionResult(client) != null && GoogleApiClientImpl.getRemoteConnectionResult(client).isSuccess()) {
                    GoogleApiClientImpl.setRemoteSuspended(client, true);
                    GoogleApiClientImpl.getConnectionCallbacks(client).onConnectionSuspended(cause);
                } else {
                    GoogleApiClientImpl.setRemoteSuspended(client, false);
                    GoogleApiClientImpl.handleConnectionSuspended(client, cause, state);
                }
            } finally {
                GoogleApiClientImpl.getLock(client).unlock();
            }

        }

        @Override
        public final void onConnectionFailed(ConnectionResult result) {
            GoogleApiClientImpl.getLock(client).lock();

            try {
                // A failure stores the given result, then runs the same check as onConnected.
                GoogleApiClientImpl.setConnectionResult(client, result);
                GoogleApiClientImpl.checkConnectionResults(client);
            } finally {
                GoogleApiClientImpl.getLock(client).unlock();
            }

        }



    }
