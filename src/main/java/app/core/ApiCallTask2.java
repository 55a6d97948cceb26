/*
 * Abstract unit of work whose execute runs against a client with a result-typed EventKey.
 */
package app.core;

import android.os.RemoteException;

public abstract class ApiCallTask2<A extends com.google.android.gms.common.api.Api.AnyClient, TResult> {
    public abstract void execute(A client, EventKey<TResult> eventKey) throws RemoteException;
}
