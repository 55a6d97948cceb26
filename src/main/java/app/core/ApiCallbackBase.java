/*
 * Abstract callback for a request that carries an integer status code. Subclasses run the request
 * against a delegate target and report either a failed Status or a result holder with a boolean
 * flag. The static helpers turn a RemoteException into such a Status.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallbackBase {
    public int statusCode;

    public abstract void executeRequest(DelegateTarget<?> delegateTarget) throws DeadObjectException;

    public abstract void onFailure(Status status);

    public abstract void onResult(EventMapHolder eventMapHolder, boolean flag);

    public ApiCallbackBase(int statusCode) {
        this.statusCode = statusCode;
    }

    // Wraps a remote failure into a status with code 8 and the exception's message.
    public static Status toStatus(RemoteException remoteException) {
        StringBuilder sb;
        // When the platform check passes, a TransactionTooLargeException gets a name prefix so it
        // stands out in the message. Otherwise only the localized message is kept.
        if (PlatformVersionUtil.hasTransactionTooLargeException()) {
            sb = new StringBuilder();
            if (remoteException instanceof TransactionTooLargeException) {
                sb.append("TransactionTooLargeException: ");
            }
            sb.append(remoteException.getLocalizedMessage());
        } else {
            sb = new StringBuilder();
            sb.append(remoteException.getLocalizedMessage());
        }
        return new Status(8, sb.toString());
    }

    /**
     * Delegates straight to toStatus, so both return an equal Status for the same exception.
     */
    public static Status toStatusCompat(RemoteException remoteException) {
        return toStatus(remoteException);
    }
}
