package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for StorageInfo. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class StorageInfoResponse implements Parcelable {
    public static final Parcelable.Creator<StorageInfoResponse> CREATOR = new Parcelable.Creator<StorageInfoResponse>() {
        @Override
        public StorageInfoResponse createFromParcel(Parcel source) {
            return new StorageInfoResponse();
        }

        @Override
        public StorageInfoResponse[] newArray(int size) {
            return new StorageInfoResponse[size];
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
