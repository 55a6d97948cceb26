/*
 * Stand-in for the Wear OS client's connection-configurations response (Google Play services 11.x
 * internal class zzdy; the wearable service can't be had here). A plain Parcelable holder of a
 * status code and the configurations, read by app.core.ConnectionConfigurationCreator2 and written
 * back in the same safe-parcel format: field 2 the status code, field 3 the configurations.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.ConnectionConfiguration;

public class zzdy implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzdy> CREATOR = new app.core.ConnectionConfigurationCreator2();

    public final int statusCode;
    public final ConnectionConfiguration[] configurations;

    public zzdy(int statusCode, ConnectionConfiguration[] configurations) {
        this.statusCode = statusCode;
        this.configurations = configurations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, statusCode);
        SafeParcelWriter.writeTypedArray(out, 3, configurations, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
