package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for DeleteDataItems. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class DeleteDataItemsResponse implements Parcelable {
    public static final Parcelable.Creator<DeleteDataItemsResponse> CREATOR = new Parcelable.Creator<DeleteDataItemsResponse>() {
        @Override
        public DeleteDataItemsResponse createFromParcel(Parcel source) {
            return new DeleteDataItemsResponse();
        }

        @Override
        public DeleteDataItemsResponse[] newArray(int size) {
            return new DeleteDataItemsResponse[size];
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
