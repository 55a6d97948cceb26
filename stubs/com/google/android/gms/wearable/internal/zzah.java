/*
 * Stand-in for a wearable internal response (a string and a list of entries) (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ResponseCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;

public class zzah implements Parcelable {
    public static final Parcelable.Creator<zzah> CREATOR = new app.core.ResponseCreator();

    public final String value;
    public final List<zzfo> entries;

    public zzah(String value, List<zzfo> entries) {
        this.value = value;
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, value);
        SafeParcelWriter.writeTypedList(out, 3, entries);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
