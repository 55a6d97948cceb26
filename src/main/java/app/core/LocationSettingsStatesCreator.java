/*
 * Rebuilds a LocationSettingsStates from a parcel made of a header followed by tagged fields.
 * validateObjectHeader returns the end position. The loop reads each field-header int, uses its
 * low 16 bits to pick one of six boolean flags and skips unknown ids. ensureAtEnd then checks that
 * reading stopped at that end position. Flags missing from the parcel stay false.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int fieldsize = ParcelReader.validateObjectHeader(parcel);

        boolean gpsUsable = false;
        boolean networkLocationPresent = false;
        boolean bleUsable = false;
        boolean gpsPresent = false;
        boolean networkLocationUsable = false;
        boolean blePresent = false;

        while (parcel.dataPosition() < fieldsize) {
            final int position = parcel.readInt();
            // Only the low 16 bits identify the field; for example, a header whose low 16 bits are
            // 4 sets gpsPresent. The full header is still passed to the reader.
            switch (0xffff & position) {
                case 1:
                    gpsUsable = ParcelReader.readBoolean(parcel, position);
                    break;
                case 2:
                    networkLocationPresent = ParcelReader.readBoolean(parcel, position);
                    break;
                case 3:
                    bleUsable = ParcelReader.readBoolean(parcel, position);
                    break;
                case 4:
                    gpsPresent = ParcelReader.readBoolean(parcel, position);
                    break;
                case 5:
                    networkLocationUsable = ParcelReader.readBoolean(parcel, position);
                    break;
                case 6:
                    blePresent = ParcelReader.readBoolean(parcel, position);
                    break;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still be read.
                    ParcelReader.skipUnknownField(parcel, position);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, fieldsize);
        // The flags are passed to the constructor in field-id order, 1 through 6.
        return new LocationSettingsStates(gpsUsable, networkLocationPresent, bleUsable, gpsPresent, networkLocationUsable, blePresent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsStates[size];
    }
}
