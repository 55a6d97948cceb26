/*
 * Rebuilds a zzge from a parcel that holds a length-bounded object of tagged fields. The low 16
 * bits of each header give the field id: 2 is read as an int, 3 as a long and 4 as a typed list of
 * zzfs. Unknown ids are skipped, and ids that never appear leave 0, 0 and null. ensureAtEnd checks
 * that reading stopped at the end given by the object header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzfs;
import com.google.android.gms.wearable.internal.zzge;

import java.util.ArrayList;

public final class NodeInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        long j = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 2:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    j = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    arrayList = ParcelReader.createTypedList(parcel, header, zzfs.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzge(i, j, arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzge[size];
    }
}
