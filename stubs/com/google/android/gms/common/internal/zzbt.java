/*
 * Stand-in for an internal account-resolution response (Google Play services internal class of the 11.x era;
 * the served 17.x differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzbt extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzbt> CREATOR = new Parcelable.Creator<zzbt>() {
        @Override
        public zzbt createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzbt();
        }

        @Override
        public zzbt[] newArray(int size) {
            return new zzbt[size];
        }
    };
}
