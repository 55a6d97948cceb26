/*
 * Rebuilds a zzdk from a Parcel by reading tagged fields in any order until the end position
 * returned for the object header. Field 2 is read as an int and field 3 as a zzah parcelable; any
 * other id is skipped using its header. Fields that are absent leave 0 and null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzdk;

public final class WearableResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int value = 0;
        zzah data = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = 0xffff & header;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                data = ParcelReader.createParcelable(parcel, header, zzah.CREATOR);
                continue;
            }
            value = ParcelReader.readInt(parcel, header);
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzdk(value, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdk[size];
    }
}
