package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer that the wearable callback receives for SendMessage. Nothing in the app reads any field of it, so it carries none across the binder.
 */
public final class SendMessageResponse implements Parcelable {
    public static final Parcelable.Creator<SendMessageResponse> CREATOR = new Parcelable.Creator<SendMessageResponse>() {
        @Override
        public SendMessageResponse createFromParcel(Parcel source) {
            return new SendMessageResponse();
        }

        @Override
        public SendMessageResponse[] newArray(int size) {
            return new SendMessageResponse[size];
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
