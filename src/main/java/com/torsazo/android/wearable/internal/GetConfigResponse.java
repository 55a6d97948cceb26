package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for GetConfig. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class GetConfigResponse implements Parcelable {
    public static final Parcelable.Creator<GetConfigResponse> CREATOR = new Parcelable.Creator<GetConfigResponse>() {
        @Override
        public GetConfigResponse createFromParcel(Parcel source) {
            return new GetConfigResponse();
        }

        @Override
        public GetConfigResponse[] newArray(int size) {
            return new GetConfigResponse[size];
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
