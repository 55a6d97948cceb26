/*
 * Stand-in for Google Play services' DetectedActivity (11.x era; activity recognition is a service
 * that can't be had here). A plain Parcelable pair of an activity type and the confidence in it,
 * in the safe-parcel format: field 1 the type, field 2 the confidence.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.core.ParcelReader;

public class DetectedActivity implements Parcelable {
    public static final Parcelable.Creator<DetectedActivity> CREATOR = new Parcelable.Creator<DetectedActivity>() {
        @Override
        public DetectedActivity createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            int type = 0;
            int confidence = 0;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (ParcelReader.getFieldId(header)) {
                    case 1:
                        type = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        confidence = ParcelReader.readInt(parcel, header);
                        break;
                    default:
                        ParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new DetectedActivity(type, confidence);
        }

        @Override
        public DetectedActivity[] newArray(int size) {
            return new DetectedActivity[size];
        }
    };

    public final int type;
    public final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, type);
        SafeParcelWriter.writeInt(out, 2, confidence);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
