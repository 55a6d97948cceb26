/*
 * Stand-in for an internal holder of a list of entries (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ParcelableCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;

public class zzbhv implements Parcelable {
    public static final Parcelable.Creator<zzbhv> CREATOR = new app.core.ParcelableCreator();

    public final int j;
    public final List<zzbhw> list;
    public final String str;

    public zzbhv(int j, List<zzbhw> list, String str) {
        this.j = j;
        this.list = list;
        this.str = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, j);
        SafeParcelWriter.writeTypedList(out, 2, list);
        SafeParcelWriter.writeString(out, 3, str);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
