/*
 * Rebuilds a zzecr from a parcel made of header-prefixed fields. Field ids 2 and 3 are read as the
 * two strings, and any other field is skipped. A field that is absent leaves its string null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzecr;

public final class ParcelCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a header are the field id, e.g. header 0x00100002 → field 2.
            switch (65535 & header) {
                case 2:
                    str = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str2 = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Runs once, after the loop, with the end offset taken from the object header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzecr(str, str2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzecr[size];
    }
}
