package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for GetLocalNode. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class GetLocalNodeResponse implements Parcelable {
    public static final Parcelable.Creator<GetLocalNodeResponse> CREATOR = new Parcelable.Creator<GetLocalNodeResponse>() {
        @Override
        public GetLocalNodeResponse createFromParcel(Parcel source) {
            return new GetLocalNodeResponse();
        }

        @Override
        public GetLocalNodeResponse[] newArray(int size) {
            return new GetLocalNodeResponse[size];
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
