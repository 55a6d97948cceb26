package com.torsazo.wear.quickcard;

import android.net.Uri;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.PutDataRequest;

import app.core.DataItem;
import app.core.RecordingInfo;
import app.core.WearApis;

/**
 * The watch's quick cards as data items: the watch puts one item per card under
 * "/quickcard/<package>/<class>"; the phone answers a change of place or status with an item of
 * the same path sent to that watch.
 */
public final class QuickCardDataItemUtil {
    public static final String PATH_PREFIX = "/quickcard/";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_CLASS = "class";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_ORDER = "order";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ORDER_CHANGEABLE = "order_changeable";
    private static final String KEY_VISIBILITY_CHANGEABLE = "visibility_changeable";
    private static final String KEY_PEER_ID = "peer_id";

    private QuickCardDataItemUtil() {
    }

    /** The card an item holds, or null when it is not a quick-card item. */
    public static QuickCardInfo createQuickCardFromDataItem(TorsazoApiClient client, DataItem item) {
        if (item == null || item.getUri().getPath() == null || !item.getUri().getPath().startsWith(PATH_PREFIX)) {
            return null;
        }
        RecordingInfo data = RecordingInfo.fromByteArray(item.getData());
        if (data == null) {
            return null;
        }
        QuickCardInfo info = new QuickCardInfo(data.getString(KEY_PACKAGE), data.getString(KEY_CLASS),
                data.getString(KEY_DISPLAY_NAME), data.getInt(KEY_ORDER), data.getInt(KEY_STATUS));
        if (data.containsKey(KEY_ORDER_CHANGEABLE)) {
            info.mOrderChangeable = data.getBoolean(KEY_ORDER_CHANGEABLE);
        }
        if (data.containsKey(KEY_VISIBILITY_CHANGEABLE)) {
            info.mVisibilityChangeable = data.getBoolean(KEY_VISIBILITY_CHANGEABLE);
        }
        return info;
    }

    /** Tells the watch with the given id the card's new place and status. */
    public static void modifyDataItem(TorsazoApiClient client, QuickCardInfo info, String peerId) {
        RecordingInfo data = new RecordingInfo();
        data.putString(KEY_PACKAGE, info.mPackage);
        data.putString(KEY_CLASS, info.mClass);
        data.putString(KEY_DISPLAY_NAME, info.mDisplayName);
        data.putInt(KEY_ORDER, info.mOrder);
        data.putInt(KEY_STATUS, info.mStatus);
        data.putBoolean(KEY_ORDER_CHANGEABLE, info.mOrderChangeable);
        data.putBoolean(KEY_VISIBILITY_CHANGEABLE, info.mVisibilityChangeable);
        data.putString(KEY_PEER_ID, peerId);
        PutDataRequest request = PutDataRequest.create(PATH_PREFIX + Uri.encode(info.mPackage) + "/" + Uri.encode(info.mClass));
        request.setData(data.toByteArray());
        request.setUrgent();
        WearApis.DATA_API.putDataItem(client, request);
    }
}
