package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for PutData. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class PutDataResponse implements Parcelable {
    public static final Parcelable.Creator<PutDataResponse> CREATOR = new Parcelable.Creator<PutDataResponse>() {
        @Override
        public PutDataResponse createFromParcel(Parcel source) {
            return new PutDataResponse();
        }

        @Override
        public PutDataResponse[] newArray(int size) {
            return new PutDataResponse[size];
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
