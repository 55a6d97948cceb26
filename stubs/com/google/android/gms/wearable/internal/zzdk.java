/*
 * Stand-in for a wearable internal response (a status and a response) (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.WearableResponseCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzdk implements Parcelable {
    public static final Parcelable.Creator<zzdk> CREATOR = new app.core.WearableResponseCreator();

    public final int value;
    public final zzah data;

    public zzdk(int value, zzah data) {
        this.value = value;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, value);
        SafeParcelWriter.writeParcelable(out, 3, data, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
