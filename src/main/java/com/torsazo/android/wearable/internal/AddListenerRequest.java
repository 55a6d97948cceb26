package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request that the wearable service's AddListener call carries. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class AddListenerRequest implements Parcelable {
    public static final Parcelable.Creator<AddListenerRequest> CREATOR = new Parcelable.Creator<AddListenerRequest>() {
        @Override
        public AddListenerRequest createFromParcel(Parcel source) {
            return new AddListenerRequest();
        }

        @Override
        public AddListenerRequest[] newArray(int size) {
            return new AddListenerRequest[size];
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
