/*
 * Stand-in for an internal sign-in result (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ResultParcelCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzcyu implements Parcelable {
    public static final Parcelable.Creator<zzcyu> CREATOR = new app.core.ResultParcelCreator();

    public final int i;
    public final com.google.android.gms.common.internal.zzbr accountInfo;

    public zzcyu(int i, com.google.android.gms.common.internal.zzbr accountInfo) {
        this.i = i;
        this.accountInfo = accountInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, i);
        SafeParcelWriter.writeParcelable(out, 2, accountInfo, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
