/*
 * Parcelable creator that reads a DeviceMetaData from a parcel of tagged fields. Each header's
 * field id selects which of four values to read, and unknown ids are skipped. Any field missing
 * from the parcel keeps its zero or false default.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;

public final class DeviceMetaDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelUtil.validateObjectHeader(parcel);
    int versionCode = 0;
    boolean firstFlag = false;
    boolean secondFlag = false;
    long timestamp = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // the lower 16 bits of the header hold the field id
      int fieldId = 0xffff & header;
      if (fieldId == 1) {
        versionCode = ParcelUtil.readInt(parcel, header);
      } else if (fieldId == 2) {
        firstFlag = ParcelUtil.readBoolean(parcel, header);
      } else if (fieldId == 3) {
        timestamp = ParcelUtil.readLong(parcel, header);
      } else if (fieldId != 4) {
        ParcelUtil.skipUnknownField(parcel, header);
      } else {
        secondFlag = ParcelUtil.readBoolean(parcel, header);
      }
    }
    ParcelUtil.ensureAtEnd(parcel, end);
    return new DeviceMetaData(versionCode, firstFlag, timestamp, secondFlag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new DeviceMetaData[size];
  }
}
