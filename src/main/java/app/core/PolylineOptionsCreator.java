/*
 * Rebuilds PolylineOptions from a parcel for the platform's Parcelable creator hooks. Fields are
 * read in a fixed order that the writing side must match exactly.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;

public class PolylineOptionsCreator implements Parcelable.Creator {
    public PolylineOptions readPolylineOptions(Parcel parcel) {
        PolylineOptions options = new PolylineOptions();
        ArrayList points = new ArrayList();
        // The order is points, float, int, float, flag byte, string, then two more flag bytes;
        // reading one field out of place shifts every field after it.
        parcel.readTypedList(points, LatLng.CREATOR);
        float firstFloat = parcel.readFloat();
        int intValue = parcel.readInt();
        float secondFloat = parcel.readFloat();
        // Only a byte of exactly 1 counts as true; any other value reads as false.
        boolean firstFlag = parcel.readByte() == 1;
        options.a(points);
        options.n(firstFloat);
        options.b(intValue);
        options.o(secondFloat);
        options.m(firstFlag);
        options.g = parcel.readString();
        boolean secondFlag = parcel.readByte() == 1;
        boolean thirdFlag = parcel.readByte() == 1;
        options.c(secondFlag);
        options.k(thirdFlag);
        return options;
    }

    public PolylineOptions[] newPolylineOptionsArray(int size) {
        return new PolylineOptions[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readPolylineOptions(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPolylineOptionsArray(size);
    }
}
