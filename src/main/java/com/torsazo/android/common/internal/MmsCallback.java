package com.torsazo.android.common.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that receives a status code, a service binder and options.
 */
public interface MmsCallback extends IInterface {

  /** Local-side stub of the callback interface. */
  abstract class Stub extends Binder implements MmsCallback {

    /**
     * Proxy writes this token and onTransact enforces it, so both sides must agree on it.
     */
    private static final String DESCRIPTOR = "com.torsazo.android.common.internal.IMmsCallback";

    /**
     * Convert a generic IBinder into a MmsCallback type.
     *
     * @param binder the generic binder object.
     * @return the local {@link MmsCallback} if available, otherwise a client-side proxy.
     */
    public static MmsCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }

      // A callback in the same process is returned directly, so calls to it skip parceling.
      IInterface query = binder.queryLocalInterface(DESCRIPTOR);
      if (query != null && query instanceof MmsCallback) {
        return (MmsCallback) query;
      }
      return new Proxy(binder);
    }

    /**
     * Default constructor for stub. Binds interface to superclass.
     */
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Proxy implementation of MmsCallback, to be used on the client side.
     */
    public static class Proxy implements MmsCallback {
      public IBinder mRemote;

      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      /**
       * Performs an IPC to the remote {@link MmsCallback}'s callback function.
       *
       * @param statusCode the status code for this callback
       * @param options    values describing the connection
       */
      public void onCallback(int statusCode, IBinder service, Bundle options)
          throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          // The write order must match the reads in onTransact: token, status, binder, presence
          // flag, then bundle.
          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeInt(statusCode);
          obtain.writeStrongBinder(service);
          // The 1/0 flag tells the reader whether a Bundle follows, so null options arrive as
          // null.
          if (options != null) {
            obtain.writeInt(1);
            options.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }
          // One-way call: it returns without waiting and passes no reply parcel, so exceptions on
          // the remote side never reach the caller.
          mRemote.transact(1, obtain, null, Binder.FLAG_ONEWAY);
        } finally {
          // The parcel is recycled even if writing or transact throws.
          obtain.recycle();
        }
      }

      /**
       * Returns the Binder object associated with this {@link IInterface}.
       *
       * @return a Binder for this {@link IInterface}
       */
      public IBinder asBinder() {
        return mRemote;
      }
    }

    /**
     * Defines the behavior when this class is requested to execute a transaction.
     *
     * @param code  Transaction code specifying which method to execute.
     * @param data  Parcel holding input data.
     * @param reply Parcel to write output data to.
     * @param flags Additional operation flags.
     * @return true if the transaction was handled properly, false otherwise.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case 1:
          // Throws SecurityException if the token does not match DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          // Arguments are read in the order written by Proxy.onCallback.
          onCallback(data.readInt(), data.readStrongBinder(),
              data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }

  void onCallback(int statusCode, IBinder service, Bundle options) throws RemoteException;
}
