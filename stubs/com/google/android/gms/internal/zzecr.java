/*
 * Stand-in for an internal holder of two strings (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ParcelCreator2 and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzecr implements Parcelable {
    public static final Parcelable.Creator<zzecr> CREATOR = new app.core.ParcelCreator2();

    public final String str;
    public final String str2;

    public zzecr(String str, String str2) {
        this.str = str;
        this.str2 = str2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, str);
        SafeParcelWriter.writeString(out, 3, str2);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
