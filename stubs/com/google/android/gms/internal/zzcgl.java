/*
 * Stand-in for an internal holder of a Status (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its field is read by app.core.StatusParcelableCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzcgl implements Parcelable {
    public static final Parcelable.Creator<zzcgl> CREATOR = new app.core.StatusParcelableCreator();

    public final Status status;

    public zzcgl(Status status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 1, status, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
