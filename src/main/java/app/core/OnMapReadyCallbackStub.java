/*
 * Binder stub for the map-ready callback. Incoming transaction code 1 carries a map delegate
 * binder, which is turned into a GoogleMapDelegate and passed to onMapReady.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OnMapReadyCallbackStub extends BinderBase implements MapReadyCallback {
    public OnMapReadyCallbackStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Transactions that routeTransaction handles are finished before the code is checked.
        if (routeTransaction(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            GoogleMapDelegate delegate;
            if (binder == null) {
                delegate = null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                // A binder from the same process yields the local delegate object, and a remote
                // one is wrapped in GoogleMapDelegateProxy; a null binder gives onMapReady null.
                delegate = localInterface instanceof GoogleMapDelegate ? (GoogleMapDelegate) localInterface : new GoogleMapDelegateProxy(binder);
            }
            onMapReady(delegate);
            reply.writeNoException();
            return true;
        }
        // Any other code returns false to signal that it was not handled.
        return false;
    }
}
