/*
 * Location API call that, when executed, asks the client to deliver updates for a stored
 * LocationRequest to a stored callback. A TaskResultListener bound to this task reports the
 * outcome.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestTask extends LocationApiMethod {

    public LocationRequest request;
    public LocationCallback listener;

    /**
     * Only apiClient reaches the superclass; request and listener are kept for doExecute.
     */
    public LocationRequestTask(FusedLocationImpl fusedLocationProviderApi, com.google.android.gms.common.api.c apiClient,
            LocationRequest locationRequest, LocationCallback locationListener) {
        super(apiClient);
        this.request = locationRequest;
        this.listener = locationListener;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.c client) throws RemoteException {
        // The client must be a LocationTask, or this cast throws ClassCastException.
        LocationTask _client = (LocationTask) client;
        TaskResultListener on = new TaskResultListener(this);
        // The callback is wrapped in a holder bound to LooperProvider's looper and labelled with
        // LocationCallback's simple class name.
        _client.requestLocationUpdates(request, ListenerHolderFactory.create(listener, LooperProvider.getLooper(), LocationCallback.class.getSimpleName()), on);
    }
}
