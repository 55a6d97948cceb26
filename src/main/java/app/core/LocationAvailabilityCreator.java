/*
 * Rebuilds a LocationAvailability from a Parcel that holds a block of tagged fields.
 * validateObjectHeader gives the block's end, and then each field header is read in turn. The low
 * 16 bits of the header, kept by the char cast, pick the field; any field missing from the parcel
 * keeps the default set above the loop.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.zzaj;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.validateObjectHeader(parcel);
        int firstStatus = 1;
        int secondStatus = 1;
        long timestamp = 0;
        zzaj[] entries = null;
        int availabilityStatus = 1000;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 1 to 5 are read; any other id is passed over with skipUnknownField, so extra
            // fields don't stop the read.
            switch ((char) header) {
                case 1:
                    firstStatus = ParcelUtil.readInt(parcel, header);
                    break;
                case 2:
                    secondStatus = ParcelUtil.readInt(parcel, header);
                    break;
                case 3:
                    timestamp = ParcelUtil.readLong(parcel, header);
                    break;
                case 4:
                    availabilityStatus = ParcelUtil.readInt(parcel, header);
                    break;
                case 5:
                    entries = ParcelUtil.createTypedArray(parcel, header, zzaj.CREATOR);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that the read position ended exactly on the block end.
        ParcelUtil.ensureAtEnd(parcel, end);
        // Field 4 is passed first here, ahead of fields 1, 2 and 3.
        return new LocationAvailability(availabilityStatus, firstStatus, secondStatus, timestamp, entries);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationAvailability[size];
    }
}
