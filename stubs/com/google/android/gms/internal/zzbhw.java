/*
 * Stand-in for an internal list entry (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: it is written as an empty
 * safe-parcel object and read back skipping whatever fields the object has.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.core.ParcelReader;

public class zzbhw implements Parcelable {
    public static final Parcelable.Creator<zzbhw> CREATOR = new Parcelable.Creator<zzbhw>() {
        @Override
        public zzbhw createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                ParcelReader.skipUnknownField(parcel, parcel.readInt());
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new zzbhw();
        }

        @Override
        public zzbhw[] newArray(int size) {
            return new zzbhw[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SafeParcelWriter.finishObjectHeader(out, SafeParcelWriter.beginObjectHeader(out));
    }
}
