/*
 * Stand-in for LatLngBounds (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.LatLngBoundsCreator2 and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class LatLngBounds implements Parcelable {
    public static final Parcelable.Creator<LatLngBounds> CREATOR = new app.core.LatLngBoundsCreator2();

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 2, southwest, flags);
        SafeParcelWriter.writeParcelable(out, 3, northeast, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
