/*
 * Rebuilds a zzbhm from a Parcel. It reads field 1 as an int, field 2 as a String and field 3 as
 * an int, and skips every other id. Missing fields stay 0 or null. checkEnd runs after the loop,
 * once the position reaches the end that the header gave.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.zzbhm;

public final class InternalParcelCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      int firstValue = 0;
      String text = null;
      int thirdValue = 0;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of the header hold the field id, and ParcelReader reads or skips by the
         // full header.
         int fieldId = 0xffff & header;
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  ParcelReader.skipField(parcel, header);
                  continue;
               }
               thirdValue = ParcelReader.readInt(parcel, header);
               continue;
            }
            text = ParcelReader.readString(parcel, header);
            continue;
         }
         firstValue = ParcelReader.readInt(parcel, header);
      }

      ParcelReader.checkEnd(parcel, end);
      return new zzbhm(firstValue, text, thirdValue);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzbhm[size];
   }
}
