/*
 * An immutable name and number pair carried as a parcel; writeToParcel and createFromParcel must
 * keep the same order, name then number, or the two values swap when read back.
 */
package com.torsazo.wear.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact the watch sends with a call action, as a parcel: name, then number.
 */
public class ContactInfo implements Parcelable {
    private final String name;
    private final String number;

    public ContactInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the name
            // and the second the number.
            return new ContactInfo(in.readString(), in.readString());
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
