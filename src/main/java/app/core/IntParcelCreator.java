package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzbn;

public final class IntParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int header = ParcelReader.validateObjectHeader(parcel);
    int value = 0;

    while (parcel.dataPosition() < header) {
      int field = parcel.readInt();
      switch ((char) field) {
        case '\u0002':
          value = ParcelReader.readInt(parcel, field);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, field);
          break;
      }
    }

    ParcelReader.ensureAtEnd(parcel, header);
    return new zzbn(value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzbn[size];
  }
};
