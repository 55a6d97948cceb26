/*
 * Rebuilds a zzj from a parcel written as a run of tagged fields. Each loop pass reads a header
 * int, routes it by field id to the matching ParcelReader call, and skips ids it does not know, so
 * parcels carrying extra fields still read. Fields missing from the parcel keep the defaults set
 * before the loop.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzj;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        // Defaults: id 1 true, id 2 50, id 3 0.0f, id 4 Long.MAX_VALUE, id 5 Integer.MAX_VALUE; a
        // parcel holding only id 3 yields zzj(true, 50, that float, Long.MAX_VALUE,
        // Integer.MAX_VALUE).
        boolean flagValue = true;
        int intValue = Integer.MAX_VALUE;
        long secondLongValue = Long.MAX_VALUE;
        float floatValue = 0.0f;
        long firstLongValue = 50;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                ParcelReader.skipField(parcel, header);
                            } else {
                                intValue = ParcelReader.readInt(parcel, header);
                            }
                        } else {
                            secondLongValue = ParcelReader.readLong(parcel, header);
                        }
                    } else {
                        floatValue = ParcelReader.readFloat(parcel, header);
                    }
                } else {
                    firstLongValue = ParcelReader.readLong(parcel, header);
                }
            } else {
                flagValue = ParcelReader.readBoolean(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzj(flagValue, firstLongValue, floatValue, secondLongValue, intValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
