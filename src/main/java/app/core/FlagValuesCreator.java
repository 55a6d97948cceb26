/*
 * Rebuilds zzi objects from a Parcel. It reads field headers until the end position given by the
 * object header, storing each known field id's value into a local. It then builds zzi from those
 * locals. Fields that never appear keep the defaults set before the loop.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.phenotype.zzi;

public final class FlagValuesCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's data ends.
        int end = ParcelReader.readHeader(parcel);
        String name = null;
        String stringValue = null;
        byte[] bytesValue = null;
        long longValue = 0;
        boolean booleanValue = false;
        double doubleValue = 0.0d;
        int valueType = 0;
        int flagType = 0;
        while (parcel.dataPosition() < end) {
            // The cast to char keeps the low 16 bits of the header as the field id, while the full
            // header goes to each ParcelReader call.
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 2:
                    name = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    longValue = ParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    booleanValue = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    doubleValue = ParcelReader.readDouble(parcel, readInt);
                    break;
                case 6:
                    stringValue = ParcelReader.readString(parcel, readInt);
                    break;
                case 7:
                    bytesValue = ParcelReader.readByteArray(parcel, readInt);
                    break;
                case 8:
                    valueType = ParcelReader.readInt(parcel, readInt);
                    break;
                case 9:
                    flagType = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped rather than failing, so unlisted fields don't stop
                    // the parse.
                    ParcelReader.skip(parcel, readInt);
                    break;
            }
        }
        // Called with the end bound read from the header, after the loop has stopped at or past
        // it.
        ParcelReader.finish(parcel, end);
        // The constructor's argument order differs from the field id order: the string value comes
        // after the double, not after the name.
        return new zzi(name, longValue, booleanValue, doubleValue, stringValue, bytesValue, valueType, flagType);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed zzi array so the Parcelable framework can fill it with zzi instances.
        return new zzi[size];
    }
}
