/*
 * Stand-in base for the Google Play services 11.x parcel values (GMS is not served at that version) whose
 * fields nothing in the code reads: such a value is written as an empty safe-parcel object and read back
 * skipping whatever fields the object has.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ParcelReader;

public abstract class EmptySafeParcelable implements Parcelable {

    /** Reads one safe-parcel object, skipping all its fields. */
    protected static void skipObject(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            ParcelReader.skipUnknownField(parcel, parcel.readInt());
        }
        ParcelReader.ensureAtEnd(parcel, end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SafeParcelWriter.finishObjectHeader(out, SafeParcelWriter.beginObjectHeader(out));
    }
}
