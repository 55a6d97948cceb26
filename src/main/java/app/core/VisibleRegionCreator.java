/*
 * Rebuilds a VisibleRegion from a Parcel in the field-header format that ParcelReader reads,
 * taking four corner LatLng values and the bounds by field id.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class VisibleRegionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end offset bounds the loop, so fields are read only up to this object's
        // end.
        int end = ParcelReader.readHeader(parcel);
        LatLng nearLeft = null;
        LatLng nearRight = null;
        LatLng farLeft = null;
        LatLng farRight = null;
        LatLngBounds latLngBounds = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = 65535 & header;
            // Ids 2 to 5 are nearLeft, nearRight, farLeft and farRight, and 6 is the bounds; e.g.
            // header 65539 masks to 3 and fills nearRight.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            if (fieldId != 6) {
                                // Unknown ids are skipped instead of failing, and any field never
                                // present stays null in the result.
                                ParcelReader.skipField(parcel, header);
                            } else {
                                latLngBounds = ParcelReader.readParcelable(parcel, header, LatLngBounds.CREATOR);
                            }
                        } else {
                            farRight = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                        }
                    } else {
                        farLeft = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                    }
                } else {
                    nearRight = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                }
            } else {
                nearLeft = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, latLngBounds);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a VisibleRegion array of the requested size whose entries all start null.
        return new VisibleRegion[size];
    }
}
