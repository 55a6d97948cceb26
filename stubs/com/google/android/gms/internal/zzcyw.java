/*
 * Stand-in for an internal sign-in response (Google Play services internal class of the 11.x era, not served):
 * a version code, a connection result and an account response. A plain Parcelable data holder: its fields are
 * read by app.core.RestoreResultCreator and written back in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zzbt;

public class zzcyw implements Parcelable {
    public static final Parcelable.Creator<zzcyw> CREATOR = new app.core.RestoreResultCreator();

    public final int versionCode;
    public final ConnectionResult connectionResult;
    public final zzbt accountResponse;

    public zzcyw(int versionCode, ConnectionResult connectionResult, zzbt accountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountResponse = accountResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, versionCode);
        SafeParcelWriter.writeParcelable(out, 2, connectionResult, flags);
        SafeParcelWriter.writeParcelable(out, 3, accountResponse, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
