/*
 * Rebuilds a Firebase RemoteMessage from a Parcel. readHeader returns the position where this
 * object's fields end, and the loop reads each field's header int, keeps the bundle, skips the
 * rest, then checks the parcel stopped at that position.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

public final class RemoteMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Bundle bundle = null;
        int dataStartPos = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < dataStartPos) {
            int startPos = parcel.readInt();
            // Only field id 2 (the bundle) is read; all other fields are skipped
            if ((65535 & startPos) != 2) {
                ParcelReader.skipField(parcel, startPos);
            } else {
                bundle = ParcelReader.readBundle(parcel, startPos);
            }
        }
        ParcelReader.ensureAtEnd(parcel, dataStartPos);
        // If no field 2 was present, the message is built with a null bundle.
        return new RemoteMessage(bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RemoteMessage[size];
    }
}
