/*
 * Rebuilds a zzn from a parcel of tagged fields. The header read gives startPos, which the loop
 * treats as the position where the object ends. The loop then reads one field header per step
 * until it reaches that position; any field that never appears stays null or false.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzn;

public final class AccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int startPos = ParcelReader.readHeader(parcel);
        String value = null;
        IBinder iBinder = null;
        boolean booleanValue = false;
        while (parcel.dataPosition() < startPos) {
            int bits = parcel.readInt();
            // The low 16 bits of each field header give the field id: 1 is the string, 2 the
            // binder and 3 the boolean. Any other id is skipped by its size instead of failing the
            // read.
            switch (0xffff & bits) {
                case 1:
                    value = ParcelReader.readString(parcel, bits);
                    break;
                case 2:
                    iBinder = ParcelReader.readStrongBinder(parcel, bits);
                    break;
                case 3:
                    booleanValue = ParcelReader.readBoolean(parcel, bits);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, bits);
                    break;
            }
        }
        ParcelReader.ensureFullyRead(parcel, startPos);
        return new zzn(value, iBinder, booleanValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzn[size];
    }
}
