/*
 * Stand-in for a wearable internal node list (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.NodeInfoCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;

public class zzge implements Parcelable {
    public static final Parcelable.Creator<zzge> CREATOR = new app.core.NodeInfoCreator();

    public final int i;
    public final long j;
    public final List<zzfs> list;

    public zzge(int i, long j, List<zzfs> list) {
        this.i = i;
        this.j = j;
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, i);
        SafeParcelWriter.writeLong(out, 3, j);
        SafeParcelWriter.writeTypedList(out, 4, list);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
