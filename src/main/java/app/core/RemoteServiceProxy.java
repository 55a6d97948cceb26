/*
 * Client-side Binder proxy for one remote interface. obtainRequestParcel starts a request with the
 * interface token, and one of the transact methods sends it. Every transact method recycles the
 * request, so it must not be reused. Only transactAndReadReply returns a reply, and the caller
 * then owns that reply and must recycle it.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public final Parcel transactAndReadReply(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the reply is
            // handed back.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    public final void transactAndReadVoid(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    public final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    public final void transactOneway(int code, Parcel request) throws RemoteException {
        try {
            // A oneway call doesn't wait and gets no reply, so no reply parcel is obtained.
            binder.transact(code, request, null, IBinder.FLAG_ONEWAY);
        } finally {
            request.recycle();
        }
    }

}
