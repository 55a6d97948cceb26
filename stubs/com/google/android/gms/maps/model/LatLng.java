/*
 * Stand-in for Google Maps' LatLng (Google Play services 11.x era; maps is a service that can't
 * be had here). A plain Parcelable pair of coordinates in degrees, written in the safe-parcel
 * format: field 2 the latitude, field 3 the longitude.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.core.ParcelReader;

/**
 * A coordinate pair written as fields 2 and 3. Unlike Google Maps' LatLng, it neither clamps
 * latitude to -90..90 nor wraps longitude, and it defines no equals or hashCode.
 */
public class LatLng implements Parcelable {
    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            double latitude = 0;
            double longitude = 0;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (ParcelReader.getFieldId(header)) {
                    case 2:
                        latitude = ParcelReader.readDouble(parcel, header);
                        break;
                    case 3:
                        longitude = ParcelReader.readDouble(parcel, header);
                        break;
                    default:
                        ParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new LatLng(latitude, longitude);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeDouble(out, 2, latitude);
        SafeParcelWriter.writeDouble(out, 3, longitude);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
