/*
 * Rebuilds a CameraPosition from a Parcel written as a run of tagged fields. createFromParcel
 * reads the object header to learn the end offset. It then reads one header int per field and
 * dispatches on its id. Any field absent from the parcel keeps its start value, null or 0.0F.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        LatLng target = null;
        float zoom = 0.0F;
        float tilt = 0.0F;
        float bearing = 0.0F;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header select the field: for example, header 0x00080003 masks
            // to 3 and is read as zoom. Ids other than 2 to 5 are skipped.
            switch (65535 & header) {
                case 2:
                    target = ParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    zoom = ParcelReader.readFloat(parcel, header);
                    break;
                case 4:
                    tilt = ParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    bearing = ParcelReader.readFloat(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CameraPosition[size];
    }


}
