/*
 * Stand-in for MarkerOptions (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.MarkerOptionsCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A fixed record written as fields 2 to 15. Unlike Google Maps' MarkerOptions, it has no
 * no-argument constructor, setters or defaults such as an anchor of 0.5, 1 and visible true, so
 * every value must be passed in. Its icon is a raw IBinder, not a BitmapDescriptor.
 */
public class MarkerOptions implements Parcelable {
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new app.core.MarkerOptionsCreator();

    public final LatLng position;
    public final String title;
    public final String snippet;
    public final IBinder icon;
    public final float anchorU;
    public final float anchorV;
    public final boolean draggable;
    public final boolean visible;
    public final boolean flat;
    public final float rotation;
    public final float infoWindowAnchorU;
    public final float infoWindowAnchorV;
    public final float alpha;
    public final float zIndex;

    public MarkerOptions(LatLng position, String title, String snippet, IBinder icon, float anchorU, float anchorV, boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.draggable = draggable;
        this.visible = visible;
        this.flat = flat;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
        this.zIndex = zIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeParcelable(out, 2, position, flags);
        SafeParcelWriter.writeString(out, 3, title);
        SafeParcelWriter.writeString(out, 4, snippet);
        SafeParcelWriter.writeIBinder(out, 5, icon);
        SafeParcelWriter.writeFloat(out, 6, anchorU);
        SafeParcelWriter.writeFloat(out, 7, anchorV);
        SafeParcelWriter.writeBoolean(out, 8, draggable);
        SafeParcelWriter.writeBoolean(out, 9, visible);
        SafeParcelWriter.writeBoolean(out, 10, flat);
        SafeParcelWriter.writeFloat(out, 11, rotation);
        SafeParcelWriter.writeFloat(out, 12, infoWindowAnchorU);
        SafeParcelWriter.writeFloat(out, 13, infoWindowAnchorV);
        SafeParcelWriter.writeFloat(out, 14, alpha);
        SafeParcelWriter.writeFloat(out, 15, zIndex);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
