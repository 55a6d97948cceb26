/*
 * Runs as an AsyncTask: doInBackground blocks on await() of the wearable node and data APIs, so it
 * runs off the main thread, and onPostExecute hands the result over on the main thread. When the
 * caller passes no peer id, the first connected node is used and its id is stored in peerId, which
 * the callback receives even with a null snapshot. The data item's bytes are rebuilt into a Parcel
 * and read in a fixed order.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.wear.watchface.WatchFaceInfo;

import java.util.List;

/**
 * Reads the watch faces the watch publishes (data item /watchface/info of the watch node: a
 * parcel holding the faces, then the hidden components) off the main thread and hands them to the
 * callback with the watch's node id; a null snapshot when there is no watch or no item.
 */
public class WatchFaceLoader extends AsyncTask<Void, Void, WatchFaceSnapshot> {
    public static final String PATH = "/watchface/info";

    public interface Callback {
        void onWatchFacesLoaded(WatchFaceSnapshot snapshot, String peerId);
    }

    private final TorsazoApiClient client;
    private final Callback callback;
    /**
     * Not final because doInBackground fills it in when the caller passes null; onPostExecute then
     * reads it.
     */
    private String peerId;

    /**
     * The context is not kept.
     */
    public WatchFaceLoader(Context context, TorsazoApiClient client, Callback callback, String peerId) {
        this.client = client;
        this.callback = callback;
        this.peerId = peerId;
    }

    @Override
    protected WatchFaceSnapshot doInBackground(Void... params) {
        // If the lookup fails or no node is connected, this returns before peerId is set, so the
        // callback gets null for both arguments.
        if (peerId == null) {
            NodeApi.NodeListResult nodes = (NodeApi.NodeListResult) WearApis.NODE_API
                    .getConnectedNodes(client).await();
            if (!nodes.getStatus().isSuccess() || nodes.getNodes().isEmpty()) {
                return null;
            }
            peerId = nodes.getNodes().get(0).getId();
        }
        DataApi.DataItemResult result = (DataApi.DataItemResult) WearApis.DATA_API.getDataItem(client,
                new Uri.Builder().scheme("wear").authority(peerId).path(PATH).build()).await();
        // Cancellation is checked only after the blocking fetch; a cancelled AsyncTask does not
        // call onPostExecute.
        if (isCancelled() || !result.getStatus().isSuccess() || result.getDataItem() == null
                || result.getDataItem().getData() == null) {
            return null;
        }
        byte[] data = result.getDataItem().getData();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it is rewound to read the
            // first list.
            parcel.setDataPosition(0);
            List<WatchFaceInfo> faces = parcel.createTypedArrayList(WatchFaceInfo.CREATOR);
            // Read second: the faces list must be read before the hidden components.
            List<ComponentName> hidden = parcel.createTypedArrayList(ComponentName.CREATOR);
            return new WatchFaceSnapshot(faces, hidden);
        } catch (RuntimeException e) {
            Logger2.error("WatchFaceLoader", e, "bad watch face item");
            return null;
        } finally {
            // Runs on every path, including the failing one, to give the obtained Parcel back.
            parcel.recycle();
        }
    }

    @Override
    protected void onPostExecute(WatchFaceSnapshot snapshot) {
        // snapshot is null for no watch, a failed fetch, a missing item or an unreadable one.
        callback.onWatchFacesLoaded(snapshot, peerId);
    }
}
