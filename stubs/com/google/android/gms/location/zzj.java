/*
 * Stand-in for an internal location request (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.LocationRequestCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzj implements Parcelable {
    public static final Parcelable.Creator<zzj> CREATOR = new app.core.LocationRequestCreator();

    public final boolean flagValue;
    public final long firstLongValue;
    public final float floatValue;
    public final long secondLongValue;
    public final int intValue;

    public zzj(boolean flagValue, long firstLongValue, float floatValue, long secondLongValue, int intValue) {
        this.flagValue = flagValue;
        this.firstLongValue = firstLongValue;
        this.floatValue = floatValue;
        this.secondLongValue = secondLongValue;
        this.intValue = intValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, flagValue);
        SafeParcelWriter.writeLong(out, 2, firstLongValue);
        SafeParcelWriter.writeFloat(out, 3, floatValue);
        SafeParcelWriter.writeLong(out, 4, secondLongValue);
        SafeParcelWriter.writeInt(out, 5, intValue);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
