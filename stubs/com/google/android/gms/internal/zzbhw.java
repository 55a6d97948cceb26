/*
 * Stand-in for an internal list entry (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzbhw extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzbhw> CREATOR = new Parcelable.Creator<zzbhw>() {
        @Override
        public zzbhw createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzbhw();
        }

        @Override
        public zzbhw[] newArray(int size) {
            return new zzbhw[size];
        }
    };
}
