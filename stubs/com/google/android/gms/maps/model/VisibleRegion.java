/*
 * Stand-in for VisibleRegion (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.VisibleRegionCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class VisibleRegion implements Parcelable {
    public static final Parcelable.Creator<VisibleRegion> CREATOR = new app.core.VisibleRegionCreator();

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 2, nearLeft, flags);
        SafeParcelWriter.writeParcelable(out, 3, nearRight, flags);
        SafeParcelWriter.writeParcelable(out, 4, farLeft, flags);
        SafeParcelWriter.writeParcelable(out, 5, farRight, flags);
        SafeParcelWriter.writeParcelable(out, 6, latLngBounds, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
