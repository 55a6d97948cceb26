package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request that the wearable service's RemoveListener call carries. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class RemoveListenerRequest implements Parcelable {
    public static final Parcelable.Creator<RemoveListenerRequest> CREATOR = new Parcelable.Creator<RemoveListenerRequest>() {
        @Override
        public RemoveListenerRequest createFromParcel(Parcel source) {
            return new RemoveListenerRequest();
        }

        @Override
        public RemoveListenerRequest[] newArray(int size) {
            return new RemoveListenerRequest[size];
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
