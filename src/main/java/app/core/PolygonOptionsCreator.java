/*
 * Rebuilds PolygonOptions from a Parcel for the Parcelable machinery: createFromParcel reads the
 * fields in a fixed order and passes them to a new PolygonOptions, and newArray allocates an empty
 * typed array.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptionsCreator implements Parcelable.Creator<PolygonOptions> {

    @Override
    public PolygonOptions createFromParcel(Parcel parcel) {
        return parsePolygonOptions(parcel);
    }

    @Override
    public PolygonOptions[] newArray(int size) {
        return newPolygonArray(size);
    }

    /**
     * The read order must match the order the parcel was written in: point list, a float, two
     * ints, a float, a visibility byte, then a string; any mismatch shifts every later value.
     */
    public PolygonOptions parsePolygonOptions(Parcel parcel) {
        PolygonOptions polygonOptions = new PolygonOptions();
        List<LatLng> pointsList = new ArrayList<LatLng>();
        parcel.readTypedList(pointsList, LatLng.CREATOR);
        float width = parcel.readFloat();
        int strokeColor = parcel.readInt();
        int fillColor = parcel.readInt();
        float zIndex = parcel.readFloat();
        // A byte of 0 is read as visible true, and any other value as false.
        boolean visible = parcel.readByte() == 0;

        // The list is copied into an array sized to its length, so an empty list gives an empty
        // array.
        LatLng[] ps = new LatLng[pointsList.size()];
        pointsList.toArray(ps);
        polygonOptions.a(ps);
        polygonOptions.d(width);
        polygonOptions.c(strokeColor);
        polygonOptions.b(fillColor);
        polygonOptions.f(zIndex);
        polygonOptions.e(visible);
        polygonOptions.g = parcel.readString();
        return polygonOptions;
    }

    public PolygonOptions[] newPolygonArray(int size) {
        return new PolygonOptions[size];
    }
}
