package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for GetConnectedNodes (the connected nodes). Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class GetConnectedNodesResponse implements Parcelable {
    public static final Parcelable.Creator<GetConnectedNodesResponse> CREATOR = new Parcelable.Creator<GetConnectedNodesResponse>() {
        @Override
        public GetConnectedNodesResponse createFromParcel(Parcel source) {
            return new GetConnectedNodesResponse();
        }

        @Override
        public GetConnectedNodesResponse[] newArray(int size) {
            return new GetConnectedNodesResponse[size];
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
