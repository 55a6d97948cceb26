/*
 * Client-side binder proxy for the Google location manager service. Each method writes its
 * arguments into a request parcel from the base class and sends it under a fixed transaction code.
 * The codes must match the service's interface, since the binder routes calls by number alone.
 * Only getLastLocation reads a reply: it unmarshals a Location and then recycles the reply parcel.
 */
package app.core;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.zzcfw;
import com.google.android.gms.internal.zzchn;

public final class LocationManagerProxy extends RemoteServiceProxy implements LocationManagerApi
{

    public LocationManagerProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestUpdates(zzcfw request) throws RemoteException
    {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, request);
        transactAndReadVoid(75, data);
    }

    @Override
    public final void setLocationSettings(zzchn settingsRequest) throws RemoteException
    {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, settingsRequest);
        transactAndReadVoid(59, data);
    }

    @Override
    public final void setMockMode(boolean enabled) throws RemoteException
    {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeBoolean(data, enabled);
        transactAndReadVoid(12, data);
    }

    @Override
    public final Location getLastLocation(String packageName) throws RemoteException
    {
        Parcel data = obtainRequestParcel();
        data.writeString(packageName);
        Parcel reply = transactAndReadReply(21, data);
        Location location = ParcelHelper.readParcelable(reply, Location.CREATOR);
        // The reply is recycled only after the Location is read out, and must not be used after
        // this.
        reply.recycle();
        return location;
    }
}
