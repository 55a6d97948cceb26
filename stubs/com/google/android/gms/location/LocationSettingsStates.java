/*
 * Stand-in for LocationSettingsStates (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.LocationSettingsStatesCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * This stub keeps the six flags in public fields and has no getters, unlike Google Play services,
 * whose class exposes them through methods such as isGpsUsable.
 */
public class LocationSettingsStates implements Parcelable {
    public static final Parcelable.Creator<LocationSettingsStates> CREATOR = new app.core.LocationSettingsStatesCreator();

    public final boolean gpsUsable;
    public final boolean networkLocationPresent;
    public final boolean bleUsable;
    public final boolean gpsPresent;
    public final boolean networkLocationUsable;
    public final boolean blePresent;

    public LocationSettingsStates(boolean gpsUsable, boolean networkLocationPresent, boolean bleUsable, boolean gpsPresent, boolean networkLocationUsable, boolean blePresent) {
        this.gpsUsable = gpsUsable;
        this.networkLocationPresent = networkLocationPresent;
        this.bleUsable = bleUsable;
        this.gpsPresent = gpsPresent;
        this.networkLocationUsable = networkLocationUsable;
        this.blePresent = blePresent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, gpsUsable);
        SafeParcelWriter.writeBoolean(out, 2, networkLocationPresent);
        SafeParcelWriter.writeBoolean(out, 3, bleUsable);
        SafeParcelWriter.writeBoolean(out, 4, gpsPresent);
        SafeParcelWriter.writeBoolean(out, 5, networkLocationUsable);
        SafeParcelWriter.writeBoolean(out, 6, blePresent);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
