package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzawt;

public final class ParcelCreator3 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelUtil.validateObjectHeader(in);
        int id = 0;
        String channel = null;
        byte[] oemExtra = null;
        // Reads fields until the end offset taken from the object header.
        while (in.dataPosition() < end) {
            int field = in.readInt();
            // The low 16 bits of each field header give the field number.
            switch (65535 & field) {
                case 1:
                    id = ParcelUtil.readInt(in, field);
                    break;
                case 2:
                    channel = ParcelUtil.createString(in, field);
                    break;
                case 3:
                    oemExtra = ParcelUtil.createByteArray(in, field);
                    break;
                default:
                    // Unknown field numbers are skipped, so extra fields still parse. Absent
                    // fields keep 0 or null.
                    ParcelUtil.skipUnknownField(in, field);
            }
        }
        // Checks the read stopped exactly at the header's end offset.
        ParcelUtil.ensureAtEnd(in, end);
        return new zzawt(id, channel, oemExtra);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzawt[size];
    }
}
