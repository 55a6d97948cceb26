/*
 * Stand-in for an internal account holder (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzbr extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzbr> CREATOR = new Parcelable.Creator<zzbr>() {
        @Override
        public zzbr createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzbr();
        }

        @Override
        public zzbr[] newArray(int size) {
            return new zzbr[size];
        }
    };
}
