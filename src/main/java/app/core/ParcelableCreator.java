/*
 * Rebuilds a zzbhv from a Parcel. validateHeader gives the end position of this object's data.
 * Inside the loop, the low 16 bits of each field header are the field id. Ids 1, 2 and 3 fill an
 * int, a typed list of zzbhw and a string.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbhv;
import com.google.android.gms.internal.zzbhw;

import java.util.ArrayList;

public final class ParcelableCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel p) {


    // Fields are read until the end position of this object's data is reached.
    int end = ParcelReader.validateHeader(p);
    ArrayList arrayList = null;
    int j = 0;
    String str = null;
    while (p.dataPosition() < end) {
      int header = p.readInt();
      // Any other id is skipped, so data with extra fields still reads. A field that never appears
      // keeps its start value, 0 or null.
      switch ((header) & 0xffff) {
        default:
          ParcelReader.skipField(p, header);
          break;
        case 1:
          j = ParcelReader.readInt(p, header);
          break;
        case 2:
          arrayList = ParcelReader.createTypedList(p, header, zzbhw.CREATOR);
          break;
        case 3:
          str = ParcelReader.createString(p, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(p, end);
    return new zzbhv(j, arrayList, str);
  }

  @Override
  public final Object[] newArray(int size) {
    // Only allocates the array; every element stays null.
    return new zzbhv[size];
  }
}
