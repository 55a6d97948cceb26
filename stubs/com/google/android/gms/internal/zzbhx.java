/*
 * Stand-in for an internal holder of a version, a string and a value (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ResultParcelCreator2 and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzbhx implements Parcelable {
    public static final Parcelable.Creator<zzbhx> CREATOR = new app.core.ResultParcelCreator2();

    public final int version;
    public final String str;
    public final zzbhq parcelable;

    public zzbhx(int version, String str, zzbhq parcelable) {
        this.version = version;
        this.str = str;
        this.parcelable = parcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeString(out, 2, str);
        SafeParcelWriter.writeParcelable(out, 3, parcelable, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
