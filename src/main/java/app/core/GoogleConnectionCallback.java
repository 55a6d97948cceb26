/*
 * Reports a connection failure for one API back to a client held only through a weak reference, so
 * the callback does not keep a discarded client alive. On failure it requires the client's handler
 * thread, takes the client's lock, and while the client reports state 0 passes an unsuccessful
 * result on for handling, then starts a reconnect if the client says one is needed.
 */
package app.core;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;

public final class GoogleConnectionCallback implements ConnectionFailedListener {
	public final com.google.android.gms.common.api.Api<?> api;
	public final boolean autoManage;
	public final WeakReference<GoogleApiClientImpl> clientRef;

	public GoogleConnectionCallback(GoogleApiClientImpl client, com.google.android.gms.common.api.Api<?> api, boolean autoManage) {
		this.clientRef = new WeakReference<>(client);
		this.api = api;
		this.autoManage = autoManage;
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult result) {
		GoogleApiClientImpl client = this.clientRef.get();
		if(client != null) {
			Preconditions3.checkState(Looper.myLooper() == GoogleApiClientImpl.getClientHandler(client).handler.getLooper(), "onReportServiceBinding must be called on the GoogleApiClient handler thread");
			GoogleApiClientImpl.getLock(client).lock();

			try {
				if(GoogleApiClientImpl.isInState(client, 0)) {
					if(!result.isSuccess()) {
						GoogleApiClientImpl.handleConnectionFailure(client, result, this.api, autoManage);
					}

					if(GoogleApiClientImpl.needsReconnect(client)) {
						GoogleApiClientImpl.startReconnect(client);
					}
				}
			} finally {
				// Unlocking in finally releases the lock even when failure handling or reconnect
				// throws.
				GoogleApiClientImpl.getLock(client).unlock();
			}
		}
	}

	public static boolean isAutoManage(GoogleConnectionCallback callback) {
		return callback.autoManage;
	}
}
