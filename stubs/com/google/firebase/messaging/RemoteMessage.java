/*
 * Stand-in for Firebase Messaging's RemoteMessage (push service, not served).
 * A plain Parcelable data holder: its fields are read by app.core.RemoteMessageCreator and written back
 * in the same safe-parcel format.
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class RemoteMessage implements Parcelable {
    public static final Parcelable.Creator<RemoteMessage> CREATOR = new app.core.RemoteMessageCreator();

    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBundle(out, 2, bundle);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
