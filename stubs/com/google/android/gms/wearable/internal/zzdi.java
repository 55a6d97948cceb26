/*
 * Stand-in for the Wear OS client's connected-nodes response (Google Play services 11.x internal
 * class zzdi; the wearable service can't be had here). A plain Parcelable holder of a status code
 * and the connected nodes, read by app.core.ConnectedNodesCreator and written back in the same
 * safe-parcel format: field 2 the status code, field 3 the nodes.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public class zzdi implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzdi> CREATOR = new app.core.ConnectedNodesCreator();

    public final int statusCode;
    public final List<zzah> nodes;

    public zzdi(int statusCode, List<zzah> nodes) {
        this.statusCode = statusCode;
        this.nodes = nodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, statusCode);
        SafeParcelWriter.writeTypedList(out, 3, nodes);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
