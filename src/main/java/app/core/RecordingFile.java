package app.core;

import android.net.Uri;

import com.torsazo.android.wearable.Asset;

import java.util.Map;

/**
 * A data item read as a map: its path and the RecordingInfo its bytes hold, with the item's
 * assets put back under their keys as references (Assets by id), which a put of the map carries on.
 */
public class RecordingFile {
    private final Uri uri;
    private final RecordingInfo info;
    private final DataItem dataItem;

    private RecordingFile(DataItem dataItem) {
        this.dataItem = dataItem;
        this.uri = dataItem.getUri();
        RecordingInfo read = RecordingInfo.fromByteArray(dataItem.getData());
        this.info = read == null ? new RecordingInfo() : read;
        Map<String, WearDataItem> assets = dataItem.getAssets();
        if (assets != null) {
            for (Map.Entry<String, WearDataItem> entry : assets.entrySet()) {
                putAsset(info, entry.getKey(), entry.getValue());
            }
        }
    }

    public static RecordingFile fromDataItem(DataItem dataItem) {
        return new RecordingFile(dataItem);
    }

    /**
     * Puts an asset back where DataItemBuilder.collectAssets took it from: "a_@_b" is key b of
     * map a, "a_@_2_#_b" would be in a list, which is not kept, so it stays flat.
     */
    private static void putAsset(RecordingInfo info, String key, WearDataItem asset) {
        int split = key.indexOf("_@_");
        if (split > 0 && !key.contains("_#_")) {
            String mapKey = key.substring(0, split);
            RecordingInfo child = info.getDataMap(mapKey);
            if (child == null) {
                child = new RecordingInfo();
                info.putDataMap(mapKey, child);
            }
            putAsset(child, key.substring(split + 3), asset);
        } else {
            info.putAsset(key, Asset.createFromRef(asset.getId()));
        }
    }

    public Uri getPath() {
        return uri;
    }

    public Uri getUri() {
        return uri;
    }

    public RecordingInfo getDataMap() {
        return info;
    }

    public RecordingInfo getInfo() {
        return info;
    }

    public RecordingInfo getRecordingInfo() {
        return info;
    }

    /** The data item this map was read from. */
    public DataItem getDataEvent() {
        return dataItem;
    }
}
