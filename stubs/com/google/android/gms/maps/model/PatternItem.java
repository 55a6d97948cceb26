/*
 * Stand-in for Google Maps' PatternItem (Google Play services 11.x era; maps is a service that can't be had
 * here). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class PatternItem extends EmptySafeParcelable {
    public static final Parcelable.Creator<PatternItem> CREATOR = new Parcelable.Creator<PatternItem>() {
        @Override
        public PatternItem createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new PatternItem();
        }

        @Override
        public PatternItem[] newArray(int size) {
            return new PatternItem[size];
        }
    };
}
