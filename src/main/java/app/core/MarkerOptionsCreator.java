/*
 * Rebuilds a MarkerOptions from a parcel of fields with headers, reading until the end position
 * taken from the object header. Each field id from 2 to 15 fills one local, and any other id is
 * skipped, so unknown fields do not stop parsing. The locals go to the constructor in field-id
 * order. Fields absent from the parcel keep the defaults set before the loop.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MarkerOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readObjectEnd(parcel);
        LatLng latLng = null;
        String title = null;
        String snippet = null;
        IBinder iBinder = null;
        // With no field for them, the anchors, rotation and z-index stay zero and the three flags
        // stay false.
        float anchorU = 0.0f;
        float anchorV = 0.0f;
        float rotation = 0.0f;
        float infoWindowAnchorV = 0.0f;
        float zIndex = 0.0f;
        boolean draggable = false;
        boolean visible = false;
        boolean flat = false;
        // Unlike the others, these two default to 0.5 and 1.0 rather than zero when their fields
        // are absent.
        float infoWindowAnchorU = 0.5f;
        float alpha = 1.0f;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 2:
                    // The position is read as a nested parcelable through LatLng's own CREATOR.
                    latLng = ParcelUtil.readParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    title = ParcelUtil.readString(parcel, header);
                    break;
                case 4:
                    snippet = ParcelUtil.readString(parcel, header);
                    break;
                case 5:
                    iBinder = ParcelUtil.readBinder(parcel, header);
                    break;
                case 6:
                    anchorU = ParcelUtil.readFloat(parcel, header);
                    break;
                case 7:
                    anchorV = ParcelUtil.readFloat(parcel, header);
                    break;
                case 8:
                    draggable = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 9:
                    visible = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 10:
                    flat = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 11:
                    rotation = ParcelUtil.readFloat(parcel, header);
                    break;
                case 12:
                    infoWindowAnchorU = ParcelUtil.readFloat(parcel, header);
                    break;
                case 13:
                    infoWindowAnchorV = ParcelUtil.readFloat(parcel, header);
                    break;
                case 14:
                    alpha = ParcelUtil.readFloat(parcel, header);
                    break;
                case 15:
                    zIndex = ParcelUtil.readFloat(parcel, header);
                    break;
                default:
                    ParcelUtil.skipField(parcel, header);
                    break;
            }
        }
        // This runs after the loop, so it sees the position where the last field read stopped.
        ParcelUtil.checkEnd(parcel, end);
        return new MarkerOptions(latLng, title, snippet, iBinder, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
