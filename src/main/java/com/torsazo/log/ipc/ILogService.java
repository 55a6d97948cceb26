/*
 * Defines a one-method Binder interface for sending an event name and JSON properties to another
 * process. Stub is the receiving side: onTransact reads the two strings for transaction code 1 and
 * calls the implementation's track. Proxy is the calling side: it writes an interface token and
 * the two strings into a Parcel and makes a synchronous transact call. asInterface chooses between
 * the local object and a Proxy. An optional default implementation takes calls that transact
 * reports as not handled.
 */
package com.torsazo.log.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogService extends IInterface {
    void track(java.lang.String eventName, java.lang.String properties) throws RemoteException;

    public static abstract class Stub extends Binder implements ILogService {
        private static final java.lang.String DESCRIPTOR = "com.torsazo.log.ipc.ILogService";
        static final int TRANSACTION_track = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements ILogService {
            public static com.torsazo.log.ipc.ILogService sDefaultImpl;
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return com.torsazo.log.ipc.ILogService.Stub.DESCRIPTOR;
            }

            public void track(java.lang.String name, java.lang.String properties) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.torsazo.log.ipc.ILogService.Stub.DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(properties);
                    // Code 1 equals TRANSACTION_track, and flags 0 make a two-way call. If
                    // transact returns false and a default implementation is set, the call goes to
                    // that implementation. Otherwise readException rethrows any exception the
                    // remote side wrote into the reply.
                    if (this.mRemote.transact(1, _data, _reply, 0) || com.torsazo.log.ipc.ILogService.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    com.torsazo.log.ipc.ILogService.Stub.getDefaultImpl().track(name, properties);
                } finally {
                    // Both parcels are recycled on every path, including when the remote call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static com.torsazo.log.ipc.ILogService asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A Binder from another process has no local interface, so calls go through a Proxy.
            // In the same process the Stub itself is returned and calls run directly.
            if (iin == null || !(iin instanceof com.torsazo.log.ipc.ILogService)) {
                return new com.torsazo.log.ipc.ILogService.Stub.Proxy(binder);
            }
            return (com.torsazo.log.ipc.ILogService) iin;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with DESCRIPTOR. Other unknown codes go to
            // Binder's default handling.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface checks the token the Proxy wrote. The two reads must follow the
            // Proxy's write order, name first.
            data.enforceInterface(DESCRIPTOR);
            track(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        /**
         * Throws if a default is already set, even when impl is null. When none is set, a null
         * impl is refused with false.
         */
        public static boolean setDefaultImpl(ILogService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static com.torsazo.log.ipc.ILogService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

/**
 * No-op implementation whose asBinder returns null, so calls to it do nothing.
 */
class Default implements ILogService {
    public android.os.IBinder asBinder() {
        return null;
    }

    @Override
    public void track(java.lang.String eventName, java.lang.String properties) throws android.os.RemoteException {
    }
}
}
