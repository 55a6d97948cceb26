/*
 * Parcelable creator that rebuilds a zzdi from a field-tagged parcel. It reads where the object
 * ends, then loops over field headers, taking field 2 as an int status code and field 3 as a typed
 * list of zzah, and steps over any other field. The end check runs after the loop, and the two
 * values go into the zzdi constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzah;
import com.google.android.gms.wearable.internal.zzdi;

import java.util.ArrayList;

public final class ConnectedNodesCreator implements Parcelable.Creator {
  public ConnectedNodesCreator() {
  }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelUtil.readObjectEnd(parcel);
      // These defaults stand when a field is absent: a null list and a status code of 0.
      ArrayList list = null;
      int statusCode = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(65535 & header) {
         case 2:
            statusCode = ParcelUtil.readInt(parcel, header);
            break;
         case 3:
            list = ParcelUtil.createTypedList(parcel, header, zzah.CREATOR);
            break;
         default:
            // Fields with other ids are stepped over rather than misread, so the loop stays
            // aligned on the next header.
            ParcelUtil.skipField(parcel, header);
         }
      }

      ParcelUtil.ensureAtEnd(parcel, end);
      return new zzdi(statusCode, list);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzdi[size];
   }
}
