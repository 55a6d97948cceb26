/*
 * Defines a Binder IPC interface with four broker calls, each carrying an MmsCallback, an int and
 * a string. It also holds the Stub, which dispatches incoming transactions, and the Proxy, which
 * marshals outgoing ones. asInterface returns the in-process object when one is attached under the
 * descriptor, and a Proxy otherwise. The Proxy writes the token, the callback binder, the int and
 * the string in that order, and onTransact reads them back in the same order. A process-wide
 * default implementation can be registered once; the Proxy uses it when a transaction is not
 * handled.
 */
package com.torsazo.android.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Broker interface used by client libraries to obtain service interfaces.
 */
public interface MmsServiceBroker extends IInterface {

  /** The conventional local interface implementation of the stub. */
  abstract class Stub extends Binder implements MmsServiceBroker {

    /**
     * Interface token written first by every Proxy call and checked by enforceInterface in
     * onTransact. Both sides must use the same string, or the receiving side throws.
     */
    private static final String DESCRIPTOR = "com.torsazo.android.common.internal.IMmsServiceBroker";
    /**
     * The transaction ID for the brokerWearableService method call.
     */
    static final int TRANSACTION_brokerWearableService = 1;
    /**
     * Codes 1 to 4 must match the case labels in onTransact, which uses the literal numbers rather
     * than these constants.
     */
    static final int TRANSACTION_brokerLocationService = 2;
    static final int TRANSACTION_brokerSearchService = 3;
    static final int TRANSACTION_brokerPushService = 4;



    /**
     * Client-side proxy that forwards calls to the remote broker.
     */
    public static class Proxy implements MmsServiceBroker {

      /**
       * Shared fallback broker, set at most once through Stub.setDefaultImpl and read through
       * Stub.getDefaultImpl. It is null until set.
       */
      public static com.torsazo.android.common.internal.MmsServiceBroker sDefaultImpl;
      // Remote binder that calls are forwarded to.
      public IBinder mRemote;

      /**
       * Constructs a MmsServiceBroker Proxy.
       *
       * @param remote Used to perform cross-process binding.
       */
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      /**
       * Returns the Binder object associated with this {@link android.os.IInterface}.
       *
       * @return a Binder for this {@link android.os.IInterface}
       */
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Sends a blocking transaction (flags 0) and waits for the reply. If transact returns false
       * and a default implementation exists, the call is handed to it instead and the reply is not
       * read.
       */
      public void brokerLocationService(MmsCallback mmsCallback, int statusCode, String gms_package_name) throws RemoteException{

        Parcel obtain = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {

          obtain.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, and on the receiving side
          // MmsCallback.Stub.asInterface turns it back into null.
          obtain.writeStrongBinder(mmsCallback != null ? mmsCallback.asBinder() : null);
          obtain.writeInt(statusCode);
          obtain.writeString(gms_package_name);
          if (!mRemote.transact(TRANSACTION_brokerLocationService, obtain, reply, 0)
                  && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().brokerLocationService(mmsCallback, statusCode, gms_package_name);
            return;
          }
          // Rethrows on this side any exception recorded in the reply. After the remote
          // writeNoException, this returns normally.
          reply.readException();
        } finally {
          // Both parcels go back to the pool on every path, including the early return to the
          // default implementation.
          reply.recycle();
          obtain.recycle();
        }
      }

      /**
       * Same marshalling as brokerLocationService, differing only in transaction code 4.
       */
      @Override
      public void brokerPushService(MmsCallback connResponse, int statusCode, String gms_package_name) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {

          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeStrongBinder(connResponse != null ? connResponse.asBinder() : null);
          obtain.writeInt(statusCode);
          obtain.writeString(gms_package_name);
          if (!mRemote.transact(TRANSACTION_brokerPushService, obtain, reply, 0)
                  && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().brokerPushService(connResponse, statusCode, gms_package_name);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          obtain.recycle();
        }
      }

      /**
       * Same marshalling as the other broker calls, with transaction code 3.
       */
      @Override
      public void brokerSearchService(MmsCallback mmsCallback, int statusCode, String gms_package_name) throws RemoteException {

        Parcel obtain = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {

          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeStrongBinder(mmsCallback != null ? mmsCallback.asBinder() : null);
          obtain.writeInt(statusCode);
          obtain.writeString(gms_package_name);
          if (!mRemote.transact(TRANSACTION_brokerSearchService, obtain, reply, 0)
                  && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().brokerSearchService(mmsCallback, statusCode, gms_package_name);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          obtain.recycle();
        }
      }

      /**
       * Same marshalling as the other broker calls, with transaction code 1.
       */
      public void brokerWearableService(MmsCallback mmsCallback, int statusCode, String gms_package_name)
          throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {

          obtain.writeInterfaceToken(DESCRIPTOR);
          obtain.writeStrongBinder(mmsCallback != null ? mmsCallback.asBinder() : null);
          obtain.writeInt(statusCode);
          obtain.writeString(gms_package_name);
          if (!mRemote.transact(TRANSACTION_brokerWearableService, obtain, reply, 0)
              && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().brokerWearableService(mmsCallback, statusCode, gms_package_name);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          obtain.recycle();
        }

      }
    }


    /**
     * Attaching under the descriptor makes queryLocalInterface on this binder return this object,
     * so asInterface skips the Proxy within the same process.
     */
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local broker if the binder is in this process, otherwise a proxy to it.
     *
     * @param binder The binder to wrap.
     * @return The interface used to communicate with the broker service.
     */
    public static MmsServiceBroker asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      // A binder from this process attached under the descriptor comes back directly, so calls
      // become plain method calls without parceling.
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof MmsServiceBroker) {
        return (MmsServiceBroker) iInterface;
      }
      return new Proxy(binder);
    }

    public static com.torsazo.android.common.internal.MmsServiceBroker getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    public IBinder asBinder() {
      return this;
    }

    /**
     * Accepts a non-null implementation only once. A second call after one has been set throws
     * IllegalStateException, while a null argument returns false and leaves the field unset.
     */
    public static boolean setDefaultImpl(com.torsazo.android.common.internal.MmsServiceBroker impl) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      } else {
        return false;
      }
    }

    /**
     * Each case reads the binder, the int and the string in the order the Proxy wrote them. For
     * example, code 2 reaches brokerLocationService. Codes other than 1 to 4 and the interface
     * query fall through to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case 1:
          // Throws if the caller's token does not match DESCRIPTOR, before any argument is read.
          data.enforceInterface(DESCRIPTOR);
          brokerWearableService(MmsCallback.Stub.asInterface(data.readStrongBinder()),
              data.readInt(), data.readString());

          // Marks success, so the caller's readException returns without throwing.
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface(DESCRIPTOR);
          brokerLocationService(MmsCallback.Stub.asInterface(data.readStrongBinder()),
                  data.readInt(), data.readString());

          reply.writeNoException();
          return true;

        case 3:
          data.enforceInterface(DESCRIPTOR);
          brokerSearchService(MmsCallback.Stub.asInterface(data.readStrongBinder()),
                  data.readInt(), data.readString());

          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface(DESCRIPTOR);
          brokerPushService(MmsCallback.Stub.asInterface(data.readStrongBinder()),
                  data.readInt(), data.readString());

          reply.writeNoException();
          return true;

        // Replies with the descriptor.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }



  /**
   * Implementations receive the callback, int and package name exactly as unmarshalled in
   * onTransact.
   */
  public void brokerLocationService(MmsCallback callbacks, int version, String packageName) throws RemoteException;

  public void brokerPushService(MmsCallback callbacks, int version, String packageName) throws RemoteException;

  public void brokerSearchService(MmsCallback callbacks, int version, String packageName) throws RemoteException;

  public void brokerWearableService(MmsCallback callbacks, int version, String packageName) throws RemoteException;

}
