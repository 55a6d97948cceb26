/*
 * Listens to a GoogleApiClient for an ApiClientConnector. A successful connection schedules a
 * WeakCallback on the connector's callback executor. A failure is handled under the connector's
 * lock: either the pending resolution is cleared and connecting resumes, or the result goes to
 * handleFailure.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
   public ApiClientConnector owner;

   public ConnectionCallbacks(ApiClientConnector owner) {
      this.owner = owner;
   }

   /**
    * The accessor argument is ignored, so this behaves like the one-argument constructor.
    */
   public ConnectionCallbacks(ApiClientConnector owner, SyntheticAccessor accessor) {
      this(owner);
   }

   @Override
   public final void onConnected(Bundle bundle) {
      ApiClientConnector.getCallbackExecutor(owner).execute(new WeakCallback(owner));
   }

   @Override
   public final void onConnectionFailed(ConnectionResult result) {
      // The lock covers both the check and its follow-up and is released in finally, so a throwing
      // step cannot leave it held.
      ApiClientConnector.getLock(owner).lock();

      try {

         if (ApiClientConnector.shouldResolve(owner, result)) {
            ApiClientConnector.clearPendingResolution(owner);
            ApiClientConnector.resumeConnecting(owner);
         } else {
            ApiClientConnector.handleFailure(owner, result);
         }
      } finally {
         ApiClientConnector.getLock(owner).unlock();
      }

   }

   /**
    * Suspension is not handled; the connector gets no call.
    */
   @Override
   public final void onConnectionSuspended(int cause) {
   }
}
