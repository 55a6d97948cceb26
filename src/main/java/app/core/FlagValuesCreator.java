package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.phenotype.zzi;

/**
 * Rebuilds zzi from a parcel of tagged fields. Absent ids keep their defaults (null, 0, false,
 * 0.0), and unknown ids are skipped.
 */
public final class FlagValuesCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i is the parcel position where this object's data ends.
        int i = ParcelReader.readHeader(parcel);
        String str = null;
        String str2 = null;
        byte[] bArr = null;
        long j = 0;
        boolean z = false;
        double d = 0.0d;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < i) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header int, which hold the field id;
            // the whole int is passed on to each reader.
            switch ((char) readInt) {
                case 2:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    j = ParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    d = ParcelReader.readDouble(parcel, readInt);
                    break;
                case 6:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 7:
                    bArr = ParcelReader.readByteArray(parcel, readInt);
                    break;
                case 8:
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 9:
                    i3 = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skip(parcel, readInt);
                    break;
            }
        }
        ParcelReader.finish(parcel, i);
        // Constructor arguments follow field ids 2 through 9 in order.
        return new zzi(str, j, z, d, str2, bArr, i2, i3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzi[size];
    }
}
