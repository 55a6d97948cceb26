/*
 * Rebuilds a parcelable from a parcel written as tagged fields. The low 16 bits of each field
 * header give its id: 1 is an int version, 2 a string, 3 a nested parcelable, and unknown ids are
 * skipped. Reading stops at the end position taken from the outer header, and absent fields keep
 * their defaults of 0 or null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbhq;
import com.google.android.gms.internal.zzbhx;

public final class ResultParcelCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int version = 0;
        String str = null;
        zzbhq parcelable = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    parcelable = ParcelReader.readParcelable(parcel, header, zzbhq.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzbhx(version, str, parcelable);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbhx[size];
    }
}
