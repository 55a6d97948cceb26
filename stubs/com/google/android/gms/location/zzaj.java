/*
 * Stand-in for an internal location availability entry (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzaj extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzaj> CREATOR = new Parcelable.Creator<zzaj>() {
        @Override
        public zzaj createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzaj();
        }

        @Override
        public zzaj[] newArray(int size) {
            return new zzaj[size];
        }
    };
}
