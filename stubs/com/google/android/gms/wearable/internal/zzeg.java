/*
 * Stand-in for a Wear OS client response that carries one parcelled value (Google Play services
 * 11.x internal class zzeg; the wearable service can't be had here). A plain Parcelable holder of a
 * status code and the value, read by app.core.EventParcelCreator and written back in the same
 * safe-parcel format: field 2 the status code, field 3 the value.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzeg implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzeg> CREATOR = new app.core.EventParcelCreator();

    public final int statusCode;
    public final zzfo data;

    public zzeg(int statusCode, zzfo data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, statusCode);
        SafeParcelWriter.writeParcelable(out, 3, data, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
