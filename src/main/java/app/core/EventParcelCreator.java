/*
 * Rebuilds an event object from a Parcel that holds a header followed by tagged fields. Each tag's
 * low 16 bits identify the field. Id 2 supplies an integer status code and id 3 a nested
 * parcelable. Any other id is skipped, so unknown fields do not break reading. newArray supplies
 * typed arrays for the Parcelable machinery.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzfo;

public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int statusCode = 0;
        zzfo data = null;
        // readHeader's result marks where this object's data ends, so the loop stops there rather
        // than at the end of the whole parcel.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the field. The whole int is passed on so the reader can
            // take the field's size from it.
            switch (0xFFFF & readInt) {
                case 2:
                    statusCode = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    data = ParcelReader.readParcelable(parcel, readInt, zzfo.CREATOR);
                    break;
                default:
                    ParcelReader.skip(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // A missing field leaves statusCode at 0 and data null.
        return new zzeg(statusCode, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzeg[size];
    }
}
