/*
 * Builds a wearable PutDataRequest from a RecordingInfo map. buildRequest first calls
 * collectAssets, which pulls every Asset out of the map under a flattened key, including Assets
 * inside child maps and inside maps held in lists. It then serializes what is left of the map as
 * the request data and attaches the collected Assets by those keys. collectAssets removes the
 * Assets from dataMap itself, so a second buildRequest call finds none left in the map.
 */
package app.core;

import android.net.Uri;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a {@link PutDataRequest} from a data map, moving the assets it contains into the request.
 */
public class DataItemBuilder {

    public final RecordingInfo dataMap;
    public final PutDataRequest request;

    public DataItemBuilder(PutDataRequest request, RecordingInfo recordingInfo) {
        this.request = request;
        // Starts from an empty map and merges the given one into it; a null recordingInfo leaves
        // the builder with an empty map.
        dataMap = new RecordingInfo();
        if (recordingInfo != null) {
            dataMap.merge(recordingInfo);
        }
    }

    public static DataItemBuilder fromPath(String path) {
        return new DataItemBuilder(PutDataRequest.create(path), null);
    }

    /**
     * Creates a new {@link DataItemBuilder} object with path and recordingInfo field copied from
     * the given {@link RecordingFile} object.
     */
    public static DataItemBuilder fromDataEvent(RecordingFile event) {
        return new DataItemBuilder(
                PutDataRequest.createFromUri(event.getPath()), event.getRecordingInfo());
    }

    /**
     * Create a new {@link DataItemBuilder} with the given uri, which must be {@link Uri}.
     */
    public static DataItemBuilder fromUri(Uri uri) {
        return new DataItemBuilder(PutDataRequest.createFromUri(uri), null);
    }

    /**
     * Keys are flattened by path, for example top-level "cover" stays "cover", "icon" inside child
     * map "meta" becomes "meta_@_icon", and "img" in element 2 of list "pages" becomes
     * "pages_@_2_#_img". List elements that are not RecordingInfo are ignored, and if two paths
     * flatten to the same key, the later put replaces the earlier Asset.
     */
    public static void collectAssets(RecordingInfo dataMap, Map<String, Asset> assets, String prefix) {
        List<String> assetKeys = new ArrayList<>();

        for (String key : dataMap.keys()) {
            Object item = dataMap.get(key);

            if (item instanceof Asset) {
                assets.put(prefix + key, (Asset) item);
                assetKeys.add(key);
            } else if (item instanceof RecordingInfo) {
                RecordingInfo child = (RecordingInfo) item;
                collectAssets(child, assets, prefix + key + "_@_");
            } else if (item instanceof List) {
                List list = (List) item;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof RecordingInfo) {
                        RecordingInfo child = (RecordingInfo) list.get(i);
                        collectAssets(child, assets, prefix + key + "_@_" + i + "_#_");
                    }
                }
            }
        }

        // Assets are removed only after the loop has finished, so the map is not changed while its
        // keys are being walked; the recursive calls strip each child map the same way.
        Iterator<String> iterator = assetKeys.iterator();
        while (iterator.hasNext()) {
            dataMap.remove(iterator.next());
        }
    }

    public PutDataRequest buildRequest() {
        Map<String, Asset> assets = new HashMap<>();
        collectAssets(dataMap, assets, "");

        // Serialized only after collectAssets, so the bytes carry no Asset values at any nesting
        // level.
        byte[] bitmap = dataMap.toByteArray();
        request.setData(bitmap);

        // Each Asset is attached under its flattened key; HashMap gives no defined order for these
        // calls.
        Iterator<String> iterator = assets.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            request.putAsset(key, assets.get(key));
        }

        return request;
    }

    public RecordingInfo getDataMap() {
        return dataMap;
    }

    public Uri getUri() {
        return request.getUri();
    }

    public boolean isUrgent() {
        return request.isUrgent();
    }

    /**
     * Sets the data item to be urgent.
     */
    public DataItemBuilder setUrgent() {
        request.setUrgent();
        // Returns the builder itself so calls can be chained.
        return this;
    }
}
