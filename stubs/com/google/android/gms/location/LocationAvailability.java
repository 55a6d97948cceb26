/*
 * Stand-in for LocationAvailability (Google Play services class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.LocationAvailabilityCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class LocationAvailability implements Parcelable {
    public static final Parcelable.Creator<LocationAvailability> CREATOR = new app.core.LocationAvailabilityCreator();

    public final int availabilityStatus;
    public final int firstStatus;
    public final int secondStatus;
    public final long timestamp;
    public final zzaj[] entries;

    public LocationAvailability(int availabilityStatus, int firstStatus, int secondStatus, long timestamp, zzaj[] entries) {
        this.availabilityStatus = availabilityStatus;
        this.firstStatus = firstStatus;
        this.secondStatus = secondStatus;
        this.timestamp = timestamp;
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 4, availabilityStatus);
        SafeParcelWriter.writeInt(out, 1, firstStatus);
        SafeParcelWriter.writeInt(out, 2, secondStatus);
        SafeParcelWriter.writeLong(out, 3, timestamp);
        SafeParcelWriter.writeTypedArray(out, 5, entries, flags);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
