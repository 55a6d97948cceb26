/*
 * An immutable number and message pair carried as a parcel; writeToParcel writes the number first
 * and createFromParcel reads the strings back in that order, so reordering either side alone swaps
 * the two fields.
 */
package com.torsazo.wear.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quick-reply text the watch asks the phone to send, as a parcel: number, then message.
 */
public class MessageInfo implements Parcelable {
    private final String number;
    private final String message;

    public MessageInfo(String number, String message) {
        this.number = number;
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(message);
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first string read becomes the number
            // and the second the message; a null string written comes back null.
            return new MessageInfo(in.readString(), in.readString());
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
