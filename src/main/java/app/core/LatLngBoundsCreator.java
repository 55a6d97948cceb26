/*
 * Parcelable creator for map LatLngBounds: writeBounds writes the int from a() followed by two
 * parcelables, and readBounds reads an int and two LatLng in that same order before calling the
 * three-argument LatLngBounds constructor.
 */
package app.core;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class LatLngBoundsCreator implements Parcelable.Creator {
  public static void writeBounds(LatLngBounds bounds, Parcel dest, int flags) {
    dest.writeInt(bounds.a());
    dest.writeParcelable(bounds.b, flags);
    dest.writeParcelable(bounds.c, flags);
  }

  @Override
  public Object createFromParcel(Parcel in) {
    return readBounds(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newBoundsArray(size);
  }

  public LatLngBounds readBounds(Parcel in) {
    int version = in.readInt();

    LatLng mNortheast = null;
    LatLng mSouthwest = null;
    try {
      mNortheast = in.readParcelable(LatLngBounds.class.getClassLoader());
      mSouthwest = in.readParcelable(LatLngBounds.class.getClassLoader());
    } catch (BadParcelableException ex) {
      LogUtil2.e(ex, "LatLngBoundsCreator", "createFromParcel");
    }
    LatLngBounds bounds = null;
    try {
      bounds = new LatLngBounds(version, mNortheast, mSouthwest);
    } catch (AMapException e) {
      e.printStackTrace();
    }
    return bounds;
  }

  public LatLngBounds[] newBoundsArray(int size) {
    return new LatLngBounds[size];
  }
}
