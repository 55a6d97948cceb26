package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for GetDataItem. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class GetDataItemResponse implements Parcelable {
    public static final Parcelable.Creator<GetDataItemResponse> CREATOR = new Parcelable.Creator<GetDataItemResponse>() {
        @Override
        public GetDataItemResponse createFromParcel(Parcel source) {
            return new GetDataItemResponse();
        }

        @Override
        public GetDataItemResponse[] newArray(int size) {
            return new GetDataItemResponse[size];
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
