/*
 * Registers a LocationCallback as a keyed listener. doExecute casts the client to LocationTask,
 * keys the callback by its class's simple name, and submits it with a listener that reports back
 * to this request.
 */
package app.core;

import android.os.RemoteException;

public final class ServiceRequest extends BaseRequest {

    public LocationCallback request;

    public ServiceRequest(FusedLocationImpl api, com.google.android.gms.common.api.c client, LocationCallback callback) {
        super(client);
        this.request = callback;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.c client) throws RemoteException {
        // A client of any other type throws ClassCastException here.
        LocationTask task = (LocationTask) client;
        ListenerKey listenerKey = ListenerKeys.create(this.request, LocationCallback.class.getSimpleName());
        RequestResultListener resultListener = new RequestResultListener(this);
        task.submitListenerRequest(listenerKey, resultListener);
    }
}
