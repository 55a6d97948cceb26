/*
 * Stand-in for Google Maps' PolylineOptions (Google Play services 11.x era; maps is a service that
 * can't be had here). A plain Parcelable data holder: its fields are read by
 * app.core.PolylineOptionsCreator2 and written back in the same safe-parcel format (fields 2 to 12).
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * A fixed record written as fields 2 to 12. Unlike Google Maps' PolylineOptions, it has no
 * no-argument constructor, add methods or defaults such as width 10 and visible true, so every
 * value, the caps included, must be passed in.
 */
public class PolylineOptions implements Parcelable {
    public static final Parcelable.Creator<PolylineOptions> CREATOR = new app.core.PolylineOptionsCreator2();

    public final List<LatLng> points;
    public final float width;
    public final int color;
    public final float zIndex;
    public final boolean visible;
    public final boolean geodesic;
    public final boolean clickable;
    public final Cap startCap;
    public final Cap endCap;
    public final int jointType;
    public final List<PatternItem> pattern;

    public PolylineOptions(List<LatLng> points, float width, int color, float zIndex, boolean visible,
            boolean geodesic, boolean clickable, Cap startCap, Cap endCap, int jointType,
            List<PatternItem> pattern) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
        this.clickable = clickable;
        this.startCap = startCap;
        this.endCap = endCap;
        this.jointType = jointType;
        this.pattern = pattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeTypedList(out, 2, points);
        SafeParcelWriter.writeFloat(out, 3, width);
        SafeParcelWriter.writeInt(out, 4, color);
        SafeParcelWriter.writeFloat(out, 5, zIndex);
        SafeParcelWriter.writeBoolean(out, 6, visible);
        SafeParcelWriter.writeBoolean(out, 7, geodesic);
        SafeParcelWriter.writeBoolean(out, 8, clickable);
        SafeParcelWriter.writeParcelable(out, 9, startCap, flags);
        SafeParcelWriter.writeParcelable(out, 10, endCap, flags);
        SafeParcelWriter.writeInt(out, 11, jointType);
        SafeParcelWriter.writeTypedList(out, 12, pattern);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
