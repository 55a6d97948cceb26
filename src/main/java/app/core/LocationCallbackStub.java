/*
 * Receiving side of the location callback binder interface: incoming transactions become
 * onLocationResult or onLocationAvailability calls on the subclass. asInterface turns a binder
 * into a LocationCallback. It returns the local object when the binder is in this process and
 * wraps it in a LocationCallbackProxy otherwise.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends BinderBase implements LocationCallback {
    public LocationCallbackStub() {
        // Registering under the descriptor lets queryLocalInterface on this binder return the
        // object itself.
        attachInterface(this, "com.google.android.gms.location.ILocationCallback");
    }

    public static LocationCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (localInterface instanceof LocationCallback) {
            return (LocationCallback) localInterface;
        }
        return new LocationCallbackProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // dispatchTransact gets the first chance; codes for which it returns true never reach the
        // switch.
        if (dispatchTransact(code, data, reply, flags)) {
            return true;
        }
        switch (code) {
            case 1:
                onLocationResult(ParcelHelper.readParcelable(data, LocationResult.CREATOR));
                return true;
            case 2:
                onLocationAvailability(ParcelHelper.readParcelable(data, LocationAvailability.CREATOR));
                return true;
            default:
                return false;
        }
    }
}
