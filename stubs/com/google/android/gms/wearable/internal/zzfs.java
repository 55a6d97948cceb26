/*
 * Stand-in for a wearable internal node entry (Google Play services internal class of the 11.x era; the served 17.x
 * differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzfs extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzfs> CREATOR = new Parcelable.Creator<zzfs>() {
        @Override
        public zzfs createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzfs();
        }

        @Override
        public zzfs[] newArray(int size) {
            return new zzfs[size];
        }
    };
}
