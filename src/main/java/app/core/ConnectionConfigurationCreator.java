package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

public final class ConnectionConfigurationCreator implements Parcelable.Creator {

    @Override
    public final ConnectionConfiguration createFromParcel(Parcel parcel) {
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        int i = 0;
        int i2 = 0;
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        // p is the end position of this object's data. The loop reads field headers until it
        // reaches it.
        int p = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < p) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header hold the field id. Unknown ids are skipped, so data
            // with extra fields still reads, and absent fields keep null, 0 or false.
            switch (65535 & readInt) {
                case 2:
                    str = ParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    str2 = ParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 6:
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 8:
                    str3 = ParcelReader.createString(parcel, readInt);
                    break;
                case 9:
                    z3 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 10:
                    str4 = ParcelReader.createString(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading ended exactly at p, so a size mismatch is caught here rather than
        // corrupting later reads.
        ParcelReader.ensureAtEnd(parcel, p);
        // Argument order differs from field id order: field 8 (str3) comes after the booleans from
        // 6 and 7.
        return new ConnectionConfiguration(str, str2, i, i2, z, z2, str3, z3, str4);
    }

    @Override
    public final ConnectionConfiguration[] newArray(int i) {
        return new ConnectionConfiguration[i];
    }
}
