/*
 * Holds one key/value string pair that can be passed between Android components as a Parcelable or
 * stored through Java serialization.
 */
package com.torsazo.android.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParamItem implements Parcelable, Serializable {

    public String key;
    public String value;

    private ParamItem() {

    }


    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key is written before value, and CREATOR reads the two strings back in that same order,
        // so both sides must change together.
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<ParamItem> CREATOR = new Creator<ParamItem>() {
        @Override
        public ParamItem createFromParcel(Parcel source) {
            return new ParamItem(source.readString(),
                    source.readString());
        }

        @Override
        public ParamItem[] newArray(int size) {
            return new ParamItem[size];
        }
    };

    public ParamItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
