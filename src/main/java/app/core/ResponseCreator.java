/*
 * Rebuilds a zzah from a Parcel. The header read gives the end position, then each field is read
 * by id until that position: id 2 as a string and id 3 as a typed list of zzfo. Other ids are
 * skipped, and fields that never appear stay null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzfo;

import java.util.ArrayList;

public final class ResponseCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readHeader(parcel);
    String value = null;
    ArrayList<zzfo> entries = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of the header hold the field id.
      int fieldId = 0xffff & header;
      if (fieldId != 2) {
        if (fieldId != 3) {
          ParcelReader.skipUnknownField(parcel, header);
        } else {
          entries = ParcelReader.readTypedList(parcel, header, zzfo.CREATOR);
        }
      } else {
        value = ParcelReader.createString(parcel, header);
      }
    }
    // Runs after the loop, checking the final parcel position against the end taken from the
    // header.
    ParcelReader.validateObjectHeader(parcel, end);
    return new zzah(value, entries);
  }

  @Override
  public final Object[] newArray(int size) {
    // Returns an array of nulls of the requested size, as the Creator contract expects.
    return new zzah[size];
  }
}
