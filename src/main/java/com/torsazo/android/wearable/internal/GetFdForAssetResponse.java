package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for GetFdForAsset. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class GetFdForAssetResponse implements Parcelable {
    public static final Parcelable.Creator<GetFdForAssetResponse> CREATOR = new Parcelable.Creator<GetFdForAssetResponse>() {
        @Override
        public GetFdForAssetResponse createFromParcel(Parcel source) {
            return new GetFdForAssetResponse();
        }

        @Override
        public GetFdForAssetResponse[] newArray(int size) {
            return new GetFdForAssetResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
