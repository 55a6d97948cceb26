/*
 * Stand-in for a wearable internal entry (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzfo extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzfo> CREATOR = new Parcelable.Creator<zzfo>() {
        @Override
        public zzfo createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzfo();
        }

        @Override
        public zzfo[] newArray(int size) {
            return new zzfo[size];
        }
    };
}
