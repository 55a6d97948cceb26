/*
 * Passes each Status from the remote call to the ResultHolder given at construction.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusResultCallback extends StatusCallbackStub {
	public ResultHolder callback;

	public StatusResultCallback(ResultHolder callback) {
		this.callback = callback;
	}

	@Override
	public final void onResult(Status status) throws RemoteException {
		this.callback.setResult(status);
	}
}
