/*
 * Stand-in for a wearable internal message event (Google Play services internal class of the 11.x era; the
 * served 17.x differs). Nothing in the code reads its fields, so it holds none: see EmptySafeParcelable.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;
import com.google.android.gms.wearable.MessageEvent;

public class zzfe extends EmptySafeParcelable implements MessageEvent {
    public static final Parcelable.Creator<zzfe> CREATOR = new Parcelable.Creator<zzfe>() {
        @Override
        public zzfe createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new zzfe();
        }

        @Override
        public zzfe[] newArray(int size) {
            return new zzfe[size];
        }
    };
}
