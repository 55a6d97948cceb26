/*
 * Stand-in for the clearcut logger's context (Google Play services 11.x internal class zzbfv); the logging and
 * experiment services can't be had here. Nothing in the code reads its fields, so it holds none:
 * see EmptySafeParcelable.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class zzbfv extends EmptySafeParcelable {
    public static final Parcelable.Creator<zzbfv> CREATOR = new Parcelable.Creator<zzbfv>() {
        @Override
        public zzbfv createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzbfv();
        }

        @Override
        public zzbfv[] newArray(int size) {
            return new zzbfv[size];
        }
    };
}
