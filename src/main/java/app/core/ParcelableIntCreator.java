/*
 * Parcelable creator that rebuilds a zzfy from a parcel holding one int in field 2. Headers are
 * read up to the object's end, other fields skipped, and the end is then checked by
 * ParcelUtil.ensureAtEnd.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzfy;

public final class ParcelableIntCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelUtil.validateObjectHeader(parcel);
    int value = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // only field 2 is read, every other field is skipped
      switch (0xFFFF & header) {
        default:
          ParcelUtil.skipUnknownField(parcel, header);
          continue;
        case 2:
      }
      value = ParcelUtil.readInt(parcel, header);
    }
    ParcelUtil.ensureAtEnd(parcel, end);
    return new zzfy(value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzfy[size];
  }
}
