/*
 * Client side of a Binder interface to a wearable service: each call is written into a Parcel and
 * sent to a remote IBinder under its own transaction code. Stub.asInterface turns an IBinder into
 * a WearableService. It hands back the local object when the binder carries one for this
 * descriptor and otherwise a Proxy2 that forwards calls. Every Proxy2 method writes the interface
 * token, the callback's binder and then its arguments, and calls transact. When transact returns
 * false it hands the call to the static default implementation; otherwise it rethrows any remote
 * exception from the reply. Both parcels are recycled on every path.
 */
package app.core;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.android.wearable.internal.AddListenerRequest;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;
import com.torsazo.android.wearable.internal.RemoveListenerRequest;

public interface WearableService extends IInterface {

    /**
     * Abstract Binder base whose static helpers convert an IBinder into this interface and expose
     * the fallback implementation that Proxy2 uses.
     */
    abstract class Stub extends Binder implements WearableService {
        /**
         * Returns the static Proxy2.sDefaultImpl field, which the proxies consult only after a
         * transact call returns false.
         */
        public static WearableService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static WearableService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            } else {
                // The descriptor must match the token each proxy writes. queryLocalInterface
                // returns an object only for a local binder registered under that descriptor; a
                // binder from another process gives null.
                IInterface localInterface = binder.queryLocalInterface("com.torsazo.android.wearable.internal.IWearableService");
                // A local match is used directly, which skips all parceling. Anything else,
                // including a local interface of another type, is wrapped in a new Proxy2.
                return (WearableService) (localInterface != null && localInterface instanceof WearableService ? (WearableService) localInterface : new Proxy2(binder));
            }
        }

        /**
         * Forwards every interface call over the held IBinder and keeps no per-instance state
         * beyond that binder.
         */
        public static class Proxy2 implements WearableService {
            /**
             * Shared by all proxies. When it is null, a transaction that returns false falls
             * through to reply.readException instead of being redirected.
             */
            public static WearableService sDefaultImpl;
            /**
             * Target of every transact call and the value asBinder returns.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Sends transaction 13 with the callback binder and an optional AddListenerRequest.
             */
            @Override
            public void addListener(WearableCallback callback, AddListenerRequest request) throws RemoteException {
                // Parcels come from a shared pool and must be handed back with recycle. The
                // finally block does this even when a write or transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Every transaction starts with the same descriptor that asInterface queries,
                    // ahead of any argument.
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    // A null callback is sent as a null binder rather than rejected, so the call
                    // still goes out.
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    // The leading 1 or 0 marks whether a request object follows. For a null
                    // request only the 0 is written, so the parcel holds token, binder and 0.
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Only when transact reports the code as unhandled, and only if a default
                    // implementation is set, is the call replayed on that implementation with the
                    // same arguments.
                    if (!this.remote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addListener(callback, request);
                    } else {
                        // Reached on success, and also when transact returns false with no default
                        // set. readException rethrows any exception the remote wrote into the
                        // reply.
                        reply.readException();
                    }
                } finally {
                    // Reply is recycled before data, whether the call succeeded, was redirected or
                    // threw.
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Returns the wrapped remote binder, not the proxy, so passing it to asInterface again
             * gives a fresh Proxy2 for the same remote.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Transaction 1 sends the callback binder and then an optional ConnectionConfiguration
             * behind a 1/0 presence marker, the same layout addListener uses for its request.
             */
            @Override
            public void connect(WearableCallback callback, ConnectionConfiguration configuration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (configuration != null) {
                        data.writeInt(1);
                        configuration.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The fallback replays connect on the default implementation with the original
                    // callback and configuration objects, not with the parcelled copies.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().connect(callback, configuration);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 6 carries the target Uri after a presence marker. The Uri writes itself
             * with writeToParcel, so a null Uri sends only the 0 marker.
             */
            @Override
            public void deleteDataItem(WearableCallback callback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deleteDataItem(callback, uri);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 2 carries only the token and the callback binder; with no argument there
             * is no presence marker.
             */
            @Override
            public void disconnect(WearableCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 10 sends just the callback binder. The method is void and the reply is
             * read only for an exception, so it returns no result itself.
             */
            @Override
            public void getConnectedNodes(WearableCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (!this.remote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getConnectedNodes(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 4 has the same layout as deleteDataItem and openFile: callback, then
             * marker and Uri. Only the transaction code tells these three calls apart in the
             * parcel.
             */
            @Override
            public void getDataItem(WearableCallback callback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getDataItem(callback, uri);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 12 sends the callback binder only. As with the other void calls, nothing
             * is read from the reply except a possible exception.
             */
            @Override
            public void getLocalNode(WearableCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (!this.remote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getLocalNode(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 17 sends the callback binder only. A RemoteException from transact
             * itself passes straight out after the finally block recycles both parcels.
             */
            @Override
            public void getSystemInfo(WearableCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (!this.remote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getSystemInfo(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 8 sends an Asset after a 1/0 marker. A null asset is allowed and sends
             * only the 0.
             */
            @Override
            public void loadAsset(WearableCallback callback, Asset asset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (asset != null) {
                        data.writeInt(1);
                        asset.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadAsset(callback, asset);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 7 sends the callback and then an optional Uri. An exception raised by
             * the remote is rethrown by readException on this thread, and both parcels are still
             * recycled.
             */
            @Override
            public void openFile(WearableCallback callback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().openFile(callback, uri);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 5 writes the whole PutDataRequest through its writeToParcel after the 1
             * marker. It passes flags 0 because the request is an argument rather than a return
             * value.
             */
            @Override
            public void putDataItem(WearableCallback callback, PutDataRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().putDataItem(callback, request);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 9 sends the callback binder only. Unlike removeListener, it sends no
             * request object.
             */
            @Override
            public void removeCallback(WearableCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (!this.remote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeCallback(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 14 follows addListener's layout, with a RemoveListenerRequest in place
             * of the AddListenerRequest.
             */
            @Override
            public void removeListener(WearableCallback callback, RemoveListenerRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeListener(callback, request);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 3 writes nodeId, path and payload in that order with no presence
             * markers, because Parcel's writeString and writeByteArray record null themselves.
             * Example: a two-byte payload produces token, binder, two strings and then a length-2
             * array.
             */
            @Override
            public void sendMessage(WearableCallback callback, String nodeId, String path, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    data.writeString(nodeId);
                    data.writeString(path);
                    data.writeByteArray(payload);
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendMessage(callback, nodeId, path, payload);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Transaction 15 encodes the flag as int 1 for true and 0 for false, the usual Parcel
             * form for a boolean.
             */
            @Override
            public void setAutoSync(WearableCallback callback, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.torsazo.android.wearable.internal.IWearableService");
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }

                    data.writeStrongBinder(callbackBinder);
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAutoSync(callback, enabled);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * All methods return void and may throw RemoteException, which the proxy raises either from
     * transact or from readException on the reply.
     */
    void addListener(WearableCallback callback, AddListenerRequest request) throws RemoteException; // 13

    void connect(WearableCallback callback, ConnectionConfiguration configuration) throws RemoteException; // 1

    void deleteDataItem(WearableCallback callback, Uri uri) throws RemoteException; // 6

    void disconnect(WearableCallback callback) throws RemoteException; // 2

    void getConnectedNodes(WearableCallback callback) throws RemoteException; // 10

    void getDataItem(WearableCallback callback, Uri uri) throws RemoteException; // 4

    void getLocalNode(WearableCallback callback) throws RemoteException; // 12

    void getSystemInfo(WearableCallback callback) throws RemoteException; // 17

    void loadAsset(WearableCallback callback, Asset asset) throws RemoteException; // 8

    void openFile(WearableCallback callback, Uri uri) throws RemoteException; // 7

    void putDataItem(WearableCallback callback, PutDataRequest request) throws RemoteException; // 5

    void removeCallback(WearableCallback callback) throws RemoteException; // 9

    void removeListener(WearableCallback callback, RemoveListenerRequest request) throws RemoteException; // 14

    void sendMessage(WearableCallback callback, String nodeId, String path, byte[] payload) throws RemoteException; // 3

    void setAutoSync(WearableCallback callback, boolean enabled) throws RemoteException; // 15
}
