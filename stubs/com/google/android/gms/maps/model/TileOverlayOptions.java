/*
 * Stand-in for TileOverlayOptions (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.TileOverlayOptionsCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TileOverlayOptions implements Parcelable {
    public static final Parcelable.Creator<TileOverlayOptions> CREATOR = new app.core.TileOverlayOptionsCreator();

    public final IBinder tileProvider;
    public final boolean visible;
    public final float zIndex;
    public final boolean fadeIn;
    public final float transparency;

    public TileOverlayOptions(IBinder tileProvider, boolean visible, float zIndex, boolean fadeIn, float transparency) {
        this.tileProvider = tileProvider;
        this.visible = visible;
        this.zIndex = zIndex;
        this.fadeIn = fadeIn;
        this.transparency = transparency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeIBinder(out, 2, tileProvider);
        SafeParcelWriter.writeBoolean(out, 3, visible);
        SafeParcelWriter.writeFloat(out, 4, zIndex);
        SafeParcelWriter.writeBoolean(out, 5, fadeIn);
        SafeParcelWriter.writeFloat(out, 6, transparency);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
