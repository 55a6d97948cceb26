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
        // k is the end position of this object, and the loop reads fields until it gets there.
        int k = ParcelUtil.validateObjectHeader(parcel);
        List<DetectedActivity> probableActivities = null;
        // A field that is absent from the parcel keeps these defaults.
        long time = 0;
        long elapsedRealtimeMillis = 0;
        int version = 0;
        Bundle bundle = null;
        int n;
        while(parcel.dataPosition() < k) {
            n = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch ((char)n)
            {
                default:
                    // Unknown ids are skipped by their header, so extra fields don't break
                    // parsing.
                    ParcelUtil.skipUnknownField(parcel, n);
                    break;
                case 1:
                    probableActivities = (List<DetectedActivity>) ParcelUtil.createTypedList(parcel, n, DetectedActivity.CREATOR);
                    break;
                case 2:
                    time = ParcelUtil.readLong(parcel, n);
                    break;
                case 3:
                    elapsedRealtimeMillis = ParcelUtil.readLong(parcel, n);
                    break;
                case 4:
                    version = ParcelUtil.readInt(parcel, n);
                    break;
                case 5:
                    bundle = ParcelUtil.createBundle(parcel, n);
                    break;
            }
        }
        // Runs after the loop so the final read position is checked against k.
        ParcelUtil.ensureAtEnd(parcel, k);
        return new ActivityRecognitionResult(probableActivities, time, elapsedRealtimeMillis, version, bundle);
    }

    public final Object[] newArray(int i) {
        return new ActivityRecognitionResult[i];
    }

}
