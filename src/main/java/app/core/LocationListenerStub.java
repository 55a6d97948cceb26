/*
 * Binder-side receiver for location-listener callbacks registered under the descriptor set in the
 * constructor. asInterface returns the in-process listener when the binder is local and otherwise
 * wraps it in RemoteLocationListenerProxy.
 */
package app.core;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationListenerStub extends BinderBase implements RemoteLocationListener {

    public static RemoteLocationListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        return localInterface instanceof RemoteLocationListener ?
                (RemoteLocationListener) localInterface : new RemoteLocationListenerProxy(iBinder);
    }

    public LocationListenerStub() {
        attachInterface(this, "com.google.android.gms.location.ILocationListener");
    }

    @Override 
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Shared binder transactions are handled first. Only code 1 carries a location, which is
        // read as a typed Location and passed to onLocationChanged; other codes return false.
        if (handleBaseTransaction(code, data, reply, flags)) {
            return true;
        }
        if (code != 1) {
            return false;
        }
        onLocationChanged(ParcelUtils.createTyped(data, Location.CREATOR));
        return true;
    }
}
