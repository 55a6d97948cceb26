/*
 * Rebuilds a zzcyu from a parcel by reading fields until the object's end position. Field id 1 is
 * read as an int and id 2 as a zzbr, and any other id is skipped; missing fields stay 0 and null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzbr;
import com.google.android.gms.internal.zzcyu;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int i = 0;
        zzbr accountInfo = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast to char keeps the low 16 bits of the header, which is what the switch
            // matches as the field id.
            switch ((char) header) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    accountInfo = ParcelReader.readParcelable(parcel, header, zzbr.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishObjectHeader(parcel, end);
        return new zzcyu(i, accountInfo);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzcyu[size];
    }
}
