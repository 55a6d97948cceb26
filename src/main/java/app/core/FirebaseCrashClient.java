/*
 * Client side of a Binder interface. Each method obtains a request Parcel, writes its arguments in
 * a fixed order and sends a transaction whose numeric code selects the remote method. Only
 * isCollectionEnabled reads a reply value; the others go through transactAndReadVoid. The
 * descriptor string given to the superclass names the remote interface that both sides must agree
 * on.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.zzecr;

import java.util.List;

public final class FirebaseCrashClient extends RemoteServiceProxy implements FirebaseCrashApi {
    public FirebaseCrashClient(IBinder iBinder) {
        super(iBinder, "com.google.firebase.crash.internal.IFirebaseCrashApi");
    }

    @Override
    public final void initWithConfig(IObjectWrapper wrapper, zzecr options) throws RemoteException {
        // The argument order, wrapper then options, and the code must match the remote side
        // exactly, because Binder reads arguments by position.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeInterface(parcel, wrapper);
        ParcelHelper.writeParcelable(parcel, options);
        transactAndReadVoid(1, parcel);
    }

    @Override
    public final void logEvent(String name, long timestamp, Bundle bundle) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        ParcelHelper.writeParcelable(parcel, bundle);
        transactAndReadVoid(7, parcel);
    }

    @Override
    public final void setCollectionEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactAndReadVoid(10, parcel);
    }

    @Override
    public final void setCustomKeys(List<String> list) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        // Parcel.writeStringList writes a null list as a null marker rather than failing.
        parcel.writeStringList(list);
        transactAndReadVoid(11, parcel);
    }

    @Override
    public final void setUserId(String userId) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(userId);
        transactAndReadVoid(6, parcel);
    }

    @Override
    public final void initWithContext(IObjectWrapper wrapper) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeInterface(parcel, wrapper);
        transactAndReadVoid(5, parcel);
    }

    @Override
    public final boolean isCollectionEnabled() throws RemoteException {
        // The reply Parcel is recycled as soon as the flag is read, so it must not be touched
        // afterwards.
        Parcel parcel = transactAndReadReply(9, obtainRequestParcel());
        boolean enabled = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return enabled;
    }
}
