/*
 * Binder interface for transport statistics, with a Stub on the service side and a Proxy on the
 * client side. Each Proxy call writes the interface token and then its arguments, makes a blocking
 * transact, and rethrows any exception the service reported. Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementation and writes the no-exception
 * marker before any result. The transaction codes and argument order must match on both sides.
 */
package com.torsazo.wear.stats;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The transport statistics service's binder interface: bytes sent and received per package, and
 * the totals so far.
 */
public interface IMmsStats extends IInterface {

    void noteSend(String pkgName, long bytes) throws RemoteException;

    void noteReceive(String pkgName, long bytes) throws RemoteException;

    Map<String, Long> getStats() throws RemoteException;

    abstract class Stub extends Binder implements IMmsStats {
        /**
         * This string is both the token that enforceInterface checks and the key that
         * queryLocalInterface looks up, so client and service must use the same value.
         */
        private static final String DESCRIPTOR = "com.torsazo.wear.stats.IMmsStats";
        /**
         * These codes identify each method on the wire; a caller and service that number them
         * differently invoke the wrong method.
         */
        static final int TRANSACTION_noteSend = 1;
        static final int TRANSACTION_noteReceive = 2;
        static final int TRANSACTION_getStats = 3;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object within the same
            // process, which lets asInterface skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service if the binder is in this process, otherwise a proxy to it.
         */
        public static IMmsStats asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMmsStats) {
                return (IMmsStats) local;
            }
            // For a binder from another process, each call goes through the Proxy and can throw
            // RemoteException.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_noteSend:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string and then the long, in the same order Proxy.note writes
                    // them.
                    noteSend(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_noteReceive:
                    data.enforceInterface(DESCRIPTOR);
                    noteReceive(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getStats:
                    data.enforceInterface(DESCRIPTOR);
                    Map<String, Long> stats = getStats();
                    reply.writeNoException();
                    // The map goes after the no-exception marker, because the proxy calls
                    // readException before readHashMap.
                    reply.writeMap(stats);
                    return true;
                // Answers a query for the interface descriptor, which carries no token, so this
                // case does not call enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IMmsStats {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * noteSend and noteReceive carry the same arguments and differ only in code, so both
             * use this helper.
             */
            private void note(int code, String pkgName, long bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeLong(bytes);
                    // Flags 0 makes the call two-way: the thread waits until the service's
                    // onTransact has filled the reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool whether or not transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void noteSend(String pkgName, long bytes) throws RemoteException {
                note(TRANSACTION_noteSend, pkgName, bytes);
            }

            @Override
            public void noteReceive(String pkgName, long bytes) throws RemoteException {
                note(TRANSACTION_noteReceive, pkgName, bytes);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Long> getStats() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStats, data, reply, 0);
                    reply.readException();
                    // readHashMap returns an untyped HashMap; the cast holds only if the service
                    // wrote String keys and Long values. Proxy's class loader resolves any classes
                    // in the map.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
