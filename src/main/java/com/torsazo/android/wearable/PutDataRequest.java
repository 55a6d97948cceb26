/*
 * Builds a data item fluently: create or createFromUri first, then setData, putAsset and
 * setUrgent, each returning the same request. The asset map is owned by the request and shown to
 * callers read-only. It is parcelled as URI, a Bundle of assets keyed by name, the data bytes and
 * the urgent flag, and CREATOR reads them back in that order.
 */
package com.torsazo.android.wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A data item to put into the data layer: its URI (wear://&lt;node&gt;&lt;path&gt;, the node left
 * empty for the local one), its bytes and its named assets. An urgent request is sent to the
 * watch at once instead of with the next batch.
 */
public final class PutDataRequest implements Parcelable {
    public static final String WEAR_URI_SCHEME = "wear";

    private final Uri uri;
    private final Map<String, Asset> assets;
    private byte[] data;
    private boolean urgent;

    private PutDataRequest(Uri uri, Map<String, Asset> assets, byte[] data, boolean urgent) {
        this.uri = uri;
        this.assets = assets;
        this.data = data;
        this.urgent = urgent;
    }

    /** A request for the path (starting with a slash) on the local node. */
    public static PutDataRequest create(String path) {
        // For example, create("/settings") builds the URI wear:/settings, with no authority.
        return createFromUri(new Uri.Builder().scheme(WEAR_URI_SCHEME).path(path).build());
    }

    public static PutDataRequest createFromUri(Uri uri) {
        // A new request has no data, no assets and is not urgent.
        return new PutDataRequest(uri, new HashMap<String, Asset>(), null, false);
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        // The array is stored as given, not copied, so later changes to it change the request.
        this.data = data;
        return this;
    }

    public PutDataRequest putAsset(String key, Asset asset) {
        // A key used again replaces the earlier asset.
        assets.put(key, asset);
        return this;
    }

    public Map<String, Asset> getAssets() {
        // Read-only view of the live map, so assets added later through putAsset still show
        // through it.
        return Collections.unmodifiableMap(assets);
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }

    public boolean isUrgent() {
        return urgent;
    }

    @Override
    public String toString() {
        return "PutDataRequest[uri=" + uri + ", dataSz=" + (data == null ? "null" : data.length)
                + ", numAssets=" + assets.size() + ", urgent=" + urgent + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        Bundle bundle = new Bundle();
        // Assets travel in a Bundle so each keeps its name; Asset is Parcelable.
        for (Map.Entry<String, Asset> entry : assets.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
        // Parcel writes a null array as length -1, and createByteArray reads that back as null.
        dest.writeByteArray(data);
        dest.writeInt(urgent ? 1 : 0);
    }

    public static final Creator<PutDataRequest> CREATOR = new Creator<PutDataRequest>() {
        @Override
        public PutDataRequest createFromParcel(Parcel source) {
            Uri uri = source.readParcelable(Uri.class.getClassLoader());
            // Asset's class loader is passed so the Bundle can unparcel Asset values.
            Bundle bundle = source.readBundle(Asset.class.getClassLoader());
            Map<String, Asset> assets = new HashMap<>();
            for (String key : bundle.keySet()) {
                assets.put(key, (Asset) bundle.getParcelable(key));
            }
            byte[] data = source.createByteArray();
            // The flag is read last, matching its place in writeToParcel.
            return new PutDataRequest(uri, assets, data, source.readInt() != 0);
        }

        @Override
        public PutDataRequest[] newArray(int size) {
            return new PutDataRequest[size];
        }
    };
}
