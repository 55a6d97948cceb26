/*
 * Rebuilds a zzcgl from a parcel, reading fields up to the end position from
 * ParcelUtil.validateObjectHeader, keeping a Status from field id 1 and skipping the others.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzcgl;

public final class StatusParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.validateObjectHeader(parcel);
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits hold the field id; a repeated field 1 overwrites the earlier Status,
            // and an absent one leaves it null.
            if ((65535 & header) != 1) {
                ParcelUtil.skipUnknownField(parcel, header);
            } else {
                status = ParcelUtil.createParcelable(parcel, header, Status.CREATOR);
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new zzcgl(status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzcgl[size];
    }
}
