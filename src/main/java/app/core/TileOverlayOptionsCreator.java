/*
 * Rebuilds TileOverlayOptions from a parcel of id-tagged fields. validateObjectHeader returns the
 * end position, and the low 16 bits of each field header name the field: 2 is the binder, 3 and 5
 * are flags, 4 and 6 are floats. Unknown ids are skipped, and ensureAtEnd checks that reading
 * stopped exactly at the end.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean firstFlag = false;
        float firstFloat = 0.0f;
        float secondFloat = 0.0f;
        // These are the defaults for fields absent from the parcel: secondFlag starts true, while
        // the other flag and both floats start false and 0.
        boolean secondFlag = true;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 2:
                    binder = ParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstFloat = ParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFloat = ParcelReader.readFloat(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new TileOverlayOptions(binder, firstFlag, firstFloat, secondFlag, secondFloat);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array for Parcelable array creation, as Object[].
        return new TileOverlayOptions[size];
    }
}
