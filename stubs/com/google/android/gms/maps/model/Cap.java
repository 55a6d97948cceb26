/*
 * Stand-in for Google Maps' Cap (Google Play services 11.x era; maps is a service that can't be had
 * here). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class Cap extends EmptySafeParcelable {
    public static final Parcelable.Creator<Cap> CREATOR = new Parcelable.Creator<Cap>() {
        @Override
        public Cap createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new Cap();
        }

        @Override
        public Cap[] newArray(int size) {
            return new Cap[size];
        }
    };
}
