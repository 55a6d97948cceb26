/*
 * Rebuilds a zzdy from a Parcel laid out as header-tagged fields: a status code from field 2 and a
 * ConnectionConfiguration array from field 3, with any other field skipped. Reading stops at the
 * end offset taken from the leading header. newArray supplies typed arrays of zzdy.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzdy;

public final class ConnectionConfigurationCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int statusCode = 0;
        ConnectionConfiguration[] configurations = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of each header, so a header of 0x00180003 selects
            // field 3; any other id is skipped and does not stop the read.
            switch (65535 & header) {
                case 2:
                    statusCode = ParcelUtil.readInt(parcel, header);
                    break;
                case 3:
                    configurations = ParcelUtil.createTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    ParcelUtil.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new zzdy(statusCode, configurations);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdy[size];
    }
}
