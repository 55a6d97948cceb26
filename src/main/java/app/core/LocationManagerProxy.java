package app.core;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.zzcfw;
import com.google.android.gms.internal.zzchn;

/**
 * Binder client for the remote location service. The descriptor string and each transaction code
 * must match the service side, or calls reach the wrong method.
 */
public final class LocationManagerProxy extends RemoteServiceProxy implements LocationManagerApi
{

    public LocationManagerProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestUpdates(zzcfw request) throws RemoteException
    {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelHelper.writeParcelable(obtainRequestParcel, request);
        transactAndReadVoid(75, obtainRequestParcel);
    }

    @Override
    public final void setLocationSettings(zzchn settingsRequest) throws RemoteException
    {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelHelper.writeParcelable(obtainRequestParcel, settingsRequest);
        transactAndReadVoid(59, obtainRequestParcel);
    }

    @Override
    public final void setMockMode(boolean enabled) throws RemoteException
    {
        Parcel obtainRequestParcel = obtainRequestParcel();
        ParcelHelper.writeBoolean(obtainRequestParcel, enabled);
        transactAndReadVoid(12, obtainRequestParcel);
    }

    /**
     * The reply parcel is recycled once the Location is read from it, so it must not be touched
     * after that.
     */
    @Override
    public final Location getLastLocation(String packageName) throws RemoteException
    {
        Parcel obtainRequestParcel = obtainRequestParcel();
        obtainRequestParcel.writeString(packageName);
        Parcel transactAndReadReply = transactAndReadReply(21, obtainRequestParcel);
        Location createFromParcel = ParcelHelper.readParcelable(transactAndReadReply, Location.CREATOR);
        transactAndReadReply.recycle();
        return createFromParcel;
    }
}
