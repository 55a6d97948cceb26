/*
 * Rejects every wearable callback. Each override of CallbackBase below throws
 * UnsupportedOperationException without reading its argument, so any event delivered to an
 * instance fails at once instead of being dropped. A subclass keeps this behavior for every
 * callback it does not override itself, so only the events it handles can arrive without an
 * exception. The exception is unchecked, so none of the method signatures declares it.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzbn;
import com.google.android.gms.wearable.internal.zzbp;
import com.google.android.gms.wearable.internal.zzbt;
import com.google.android.gms.wearable.internal.zzdg;
import com.google.android.gms.wearable.internal.zzdi;
import com.google.android.gms.wearable.internal.zzdk;
import com.google.android.gms.wearable.internal.zzdm;
import com.google.android.gms.wearable.internal.zzdo;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzdv;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzdy;
import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzec;
import com.google.android.gms.wearable.internal.zzee;
import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzfq;
import com.google.android.gms.wearable.internal.zzfu;
import com.google.android.gms.wearable.internal.zzfy;
import com.google.android.gms.wearable.internal.zzga;
import com.google.android.gms.wearable.internal.zzge;

public class WearableCallbackStub extends CallbackBase {
    /**
     * Every method from here down has this same body, and none of them holds state, so one
     * instance behaves exactly like any other.
     */
    @Override
    public void onAckReceived(zzbn event){
        throw  new UnsupportedOperationException();
    }
    @Override
    public void onAssetReceived(zzdw event){ throw  new UnsupportedOperationException(); }
    @Override
    public void onCapabilityChanged(zzec event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onChannelClosed(zzdi event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onChannelDataRequest(zzdk event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onChannelInfoChanged(zzdg event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onChannelOpened(zzf event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onChunkReceived(zzfy event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onConfirmation(zzbp event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onConnectionChanged(zzeg event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onConnectionUpdate(zzdy event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onDataItemChanged(zzdm event){
        throw  new UnsupportedOperationException();
    }

    /**
     * This callback takes a DataHolder instead of an event object, and the holder is neither read
     * nor closed here because the method throws first.
     */
    @Override
    public void onDataItems(DataHolder dataHolder){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onFileTransferEvent(zzfq event){
        throw  new UnsupportedOperationException();
    }

    /**
     * Still overridden here and marked deprecated; calling it throws, the same as every other
     * callback.
     */
    @Override
    @Deprecated
    public void onLegacyEvent(zzdr event){
        throw  new UnsupportedOperationException();
    }

    /**
     * onMessageReceived and onMessageSent take the same event type, so only which callback is
     * invoked tells the two apart.
     */
    @Override
    public void onMessageReceived(zzbt event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onMessageSent(zzbt event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onMessageStatusUpdated(zzea event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onNodeListChanged(zzga event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onNodeStateChanged(zzee event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onPeerConnected(zzdv event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onPeerInfoChanged(zzdt event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onPeerLatencyChanged(zzdo event){
        throw  new UnsupportedOperationException();
    }

    /**
     * Status results throw too, so no result is ever reported back through this class.
     */
    @Override
    public void onResultStatus(Status status){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onSyncStatus(zzfu event){
        throw  new UnsupportedOperationException();
    }

    @Override
    public void onTransferProgress(zzge event){
        throw  new UnsupportedOperationException();
    }
}
