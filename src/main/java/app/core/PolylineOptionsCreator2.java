/*
 * Rebuilds PolylineOptions from a Parcel stored as tagged fields. The object header gives an end
 * position, and the loop reads one field at a time up to it, using each header's field id to pick
 * the ParcelReader call. Unknown ids are skipped. Fields missing from the parcel keep their
 * defaults (null lists and caps, zero numbers, false flags), and all values are then passed to the
 * PolylineOptions constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class PolylineOptionsCreator2 implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object's data, and the loop stops there.
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList points = null;
        Cap startCap = null;
        Cap endCap = null;
        ArrayList<PatternItem> pattern = null;
        int jointType = 0;
        float width = 0.0F;
        int color = 0;
        float zIndex = 0.0F;
        boolean visible = false;
        boolean geodesic = false;
        boolean clickable = false;
        // Each pass reads one int header and then hands that header to ParcelReader, which reads
        // the field's payload.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & header) {
                // Ids 2 to 12 map to option fields. There is no case for id 1, so it falls to the
                // default branch like any other unknown id. For example, a header 0x00040003 masks
                // to 3 and its payload is read as the width.
                case 12: {
                    pattern = ParcelReader.createTypedList(parcel, header, PatternItem.CREATOR);
                    break;
                }
                case 11: {
                    jointType = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 10: {
                    endCap = ParcelReader.createParcelable(parcel, header, Cap.CREATOR);
                    break;
                }
                case 9: {
                    startCap = ParcelReader.createParcelable(parcel, header, Cap.CREATOR);
                    break;
                }
                case 8: {
                    clickable = ParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 7: {
                    geodesic = ParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 6: {
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 5: {
                    zIndex = ParcelReader.readFloat(parcel, header);
                    break;
                }
                case 4: {
                    color = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    width = ParcelReader.readFloat(parcel, header);
                    break;
                }
                case 2: {
                    points = ParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                }
                // Skipping instead of failing lets a parcel that carries extra fields still
                // decode.
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the constructor's order, not the field ids. startCap (id 9) comes after
        // clickable (id 8), and jointType (id 11) comes just before pattern (id 12).
        return new PolylineOptions(points, width, color, zIndex, visible, geodesic, clickable, startCap, endCap, jointType, pattern);
    }

    /**
     * Returns a typed array of that many null slots.
     */
    public final Object[] newArray(int size) {
        return new PolylineOptions[size];
    }
}
