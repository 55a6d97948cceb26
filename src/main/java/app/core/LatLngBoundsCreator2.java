/*
 * Rebuilds a LatLngBounds from a parcel laid out as tagged fields. The value from
 * ParcelReader.readHeader bounds the loop, each field starts with an int header, fields 2 and 3
 * hold the two LatLng corners, and any other field is skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        LatLng southwest = null;
        LatLng northeast = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field; e.g. a header of 0x00080002 masks to 2 and
            // fills southwest.
            switch (65535 & header) {
                case 2:
                    southwest = ParcelReader
                        .readParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    northeast = ParcelReader
                        .readParcelable(parcel, header, LatLng.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.skipToEnd(parcel, end);
        // A corner whose field never appears is passed to LatLngBounds as null.
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
