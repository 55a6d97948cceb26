package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

/**
 * Rebuilds an ActivityRecognitionResult from a parcel whose fields are written with id-tagged
 * headers.
 */
public final class ActivityRecognitionResultCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        // end is the end position of this object, and the loop reads fields until it gets there.
        int end = ParcelUtil.validateObjectHeader(parcel);
        List<DetectedActivity> probableActivities = null;
        // A field that is absent from the parcel keeps these defaults.
        long time = 0;
        long elapsedRealtimeMillis = 0;
        int version = 0;
        Bundle bundle = null;
        int header;
        while(parcel.dataPosition() < end) {
            header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch ((char)header)
            {
                default:
                    // Unknown ids are skipped by their header, so extra fields don't break
                    // parsing.
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
                case 1:
                    probableActivities = (List<DetectedActivity>) ParcelUtil.createTypedList(parcel, header, DetectedActivity.CREATOR);
                    break;
                case 2:
                    time = ParcelUtil.readLong(parcel, header);
                    break;
                case 3:
                    elapsedRealtimeMillis = ParcelUtil.readLong(parcel, header);
                    break;
                case 4:
                    version = ParcelUtil.readInt(parcel, header);
                    break;
                case 5:
                    bundle = ParcelUtil.createBundle(parcel, header);
                    break;
            }
        }
        // Runs after the loop so the final read position is checked against end.
        ParcelUtil.ensureAtEnd(parcel, end);
        return new ActivityRecognitionResult(probableActivities, time, elapsedRealtimeMillis, version, bundle);
    }

    public final Object[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }

}
