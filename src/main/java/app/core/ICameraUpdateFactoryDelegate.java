/*
 * Binder interface whose calls each build a map camera update from a LatLng and zoom, two floats,
 * or LatLngBounds with padding and optional size, returned in an IObjectWrapper; each may throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface ICameraUpdateFactoryDelegate extends IInterface {
    IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    IObjectWrapper newLatLngZoomSize(float x, float y) throws RemoteException;

    IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;
}
