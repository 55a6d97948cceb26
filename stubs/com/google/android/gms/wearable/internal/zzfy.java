/*
 * Stand-in for a wearable internal result holding one int (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ParcelableIntCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzfy implements Parcelable {
    public static final Parcelable.Creator<zzfy> CREATOR = new app.core.ParcelableIntCreator();

    public final int value;

    public zzfy(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, value);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
