/*
 * Rebuilds a zzcyw from a Parcel by walking its field headers up to the end offset that
 * ParcelUtil.beginHeader returns. Along the way it reads a version int, a ConnectionResult and a
 * zzbt, and skips any unknown field.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzbt;
import com.google.android.gms.internal.zzcyw;

public final class RestoreResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionResult connectionResult = null;
        int end = ParcelUtil.beginHeader(parcel);
        int versionCode = 0;
        zzbt accountResponse = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, so a header of 0x00080002 selects field 2.
            switch (0xFFFF & header) {
                default: {
                    ParcelUtil.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    versionCode = ParcelUtil.readIntField(parcel, header);
                    continue;
                }
                case 2: {
                    connectionResult = ParcelUtil.readParcelable(parcel, header, ConnectionResult.CREATOR);
                    continue;
                }
                // Case 3 has no body and no continue, so it leaves the switch and reaches the zzbt
                // read below.
                case 3:
            }
            accountResponse = ParcelUtil.readParcelable(parcel, header, zzbt.CREATOR);
        }
        ParcelUtil.finishHeader(parcel, end);
        // Fields absent from the parcel keep their defaults, 0 and null.
        return new zzcyw(versionCode, connectionResult, accountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzcyw[size];
    }
}
