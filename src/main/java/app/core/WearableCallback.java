/*
 * Callback interface for wearable service results, with a Binder stub that turns each incoming
 * transaction into one method call. Codes 1 to 12 map to fixed callbacks, so the numbering must
 * match what the sending side writes. For codes 1 to 11 an int flag comes before the payload: a
 * nonzero flag means the object follows and is built with its CREATOR, and zero delivers null.
 * Code 12 reads that int as the boolean itself.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.internal.DataHolder;
import com.torsazo.android.wearable.internal.DeleteDataItemsResponse;
import com.torsazo.android.wearable.internal.GetConfigResponse;
import com.torsazo.android.wearable.internal.GetConnectedNodesResponse;
import com.torsazo.android.wearable.internal.GetDataItemResponse;
import com.torsazo.android.wearable.internal.GetFdForAssetResponse;
import com.torsazo.android.wearable.internal.GetLocalNodeResponse;
import com.torsazo.android.wearable.internal.PutDataResponse;
import com.torsazo.android.wearable.internal.SendMessageResponse;
import com.torsazo.android.wearable.internal.StorageInfoResponse;

public interface WearableCallback extends IInterface {
    abstract class Stub extends Binder implements WearableCallback {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.torsazo.android.wearable.internal.IWearableCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (i) {
                case 1:
                    // enforceInterface checks the descriptor written by the caller and throws if
                    // it differs, before any payload is read.
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onStatus(data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
                    // Writing no exception tells the caller the call completed normally; every
                    // handled case does this after its callback returns.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onDataHolder(data.readInt() != 0 ? DataHolder.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onDeleteDataItems(data.readInt() != 0 ? DeleteDataItemsResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onGetConfig(data.readInt() != 0 ? GetConfigResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onConnectedNodes(data.readInt() != 0 ? GetConnectedNodesResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onGetDataItem(data.readInt() != 0 ? GetDataItemResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onGetFdForAsset(data.readInt() != 0 ? GetFdForAssetResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onLocalNode(data.readInt() != 0 ? GetLocalNodeResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onPutData(data.readInt() != 0 ? PutDataResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onSendMessage(data.readInt() != 0 ? SendMessageResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onStorageInfo(data.readInt() != 0 ? StorageInfoResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.torsazo.android.wearable.internal.IWearableCallback");
                    onBooleanResult(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // The standard descriptor query is answered without enforceInterface, so any
                // caller can ask which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.torsazo.android.wearable.internal.IWearableCallback");
                    return true;
                default:
                    // Unknown codes go to Binder, which returns false for codes it does not
                    // handle.
                    return super.onTransact(i, data, reply, flags);
            }
        }
    }

    /**
     * Code 12; any nonzero int arrives as true.
     */
    void onBooleanResult(boolean z) throws RemoteException;

    /**
     * Code 5; null when the sender wrote a 0 flag.
     */
    void onConnectedNodes(GetConnectedNodesResponse getConnectedNodesResponse) throws RemoteException;

    /**
     * Code 2; receives a DataHolder, or null for a 0 flag.
     */
    void onDataHolder(DataHolder dataHolder) throws RemoteException;

    /**
     * Code 3; null when no response object was written.
     */
    void onDeleteDataItems(DeleteDataItemsResponse deleteDataItemsResponse) throws RemoteException;

    /**
     * Code 4; null when the flag before the payload is 0.
     */
    void onGetConfig(GetConfigResponse getConfigResponse) throws RemoteException;

    /**
     * Code 6, with the same null-on-zero-flag rule.
     */
    void onGetDataItem(GetDataItemResponse getDataItemResponse) throws RemoteException;

    /**
     * Code 7; null for a 0 flag.
     */
    void onGetFdForAsset(GetFdForAssetResponse getFdForAssetResponse) throws RemoteException;

    /**
     * Code 8; null for a 0 flag.
     */
    void onLocalNode(GetLocalNodeResponse getLocalNodeResponse) throws RemoteException;

    /**
     * Code 9; null for a 0 flag.
     */
    void onPutData(PutDataResponse putDataResponse) throws RemoteException;

    /**
     * Code 10; null for a 0 flag.
     */
    void onSendMessage(SendMessageResponse sendMessageResponse) throws RemoteException;

    /**
     * Code 1; the status is null when the sender wrote 0.
     */
    void onStatus(Status status) throws RemoteException;

    /**
     * Code 11; null for a 0 flag.
     */
    void onStorageInfo(StorageInfoResponse storageInfoResponse) throws RemoteException;
}
