/*
 * Stand-in for an internal parcelable value (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzbhq extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzbhq> CREATOR = new Parcelable.Creator<zzbhq>() {
        @Override
        public zzbhq createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzbhq();
        }

        @Override
        public zzbhq[] newArray(int size) {
            return new zzbhq[size];
        }
    };
}
