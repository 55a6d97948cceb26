/*
 * Stand-in for Google Play services' ConnectionResult (play-services-basement isn't on the build's
 * class path; the Play services host can't be had here). A parcelable error code with an optional
 * resolution intent; code 0 is success.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResult implements Parcelable {
    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(0, null);

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeParcelable(resolution, flags);
    }

    public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel source) {
            int code = source.readInt();
            PendingIntent intent = source.readParcelable(PendingIntent.class.getClassLoader());
            return new ConnectionResult(code, intent);
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
