package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Binder IInterface for a map delegate: fetch two sub-delegates, create a map view from a wrapped
 * object and options, and initialize with a version number; each call may throw RemoteException.
 */
public interface MapDelegate2 extends IInterface {

    ICameraUpdateFactoryDelegate getProjectionDelegate() throws RemoteException;

    MapViewDelegate createMapView(ObjectWrapper objectWrapper, GoogleMapOptions googleMapOptions) throws RemoteException;

    IBitmapSender getLifecycleDelegate() throws RemoteException;

    void initializeWithVersion(ObjectWrapper objectWrapper, int i) throws RemoteException;
}
