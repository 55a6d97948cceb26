/*
 * Rebuilds an ActivityTransition from a Parcel. It reads the header to find where the object ends,
 * then reads field 1 as the activity type and field 2 as the transition type. It skips any other
 * field id, and a missing field stays 0.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransition;

public final class ActivityTransitionCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      int activityType = 0;
      int transitionType = 0;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of each field header hold the field id; ParcelReader uses the full
         // header to find the field's size.
         int fieldId = 0xffff & header;
         if (fieldId != 1) {
            if (fieldId != 2) {
               ParcelReader.skipField(parcel, header);
               continue;
            }
            transitionType = ParcelReader.readInt(parcel, header);
            continue;
         }
         activityType = ParcelReader.readInt(parcel, header);
      }

      ParcelReader.checkEnd(parcel, end);
      return new ActivityTransition(activityType, transitionType);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ActivityTransition[size];
   }
}
