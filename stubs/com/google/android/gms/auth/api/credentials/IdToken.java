/*
 * Stand-in for IdToken (Google Play services class of the 11.x era; the served 17.x differs).
 * A plain Parcelable data holder: its fields are read by app.core.IdTokenCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class IdToken implements Parcelable {
    public static final Parcelable.Creator<IdToken> CREATOR = new app.core.IdTokenCreator();

    public final String accountType;
    public final String idToken;

    public IdToken(String accountType, String idToken) {
        this.accountType = accountType;
        this.idToken = idToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, accountType);
        SafeParcelWriter.writeString(out, 2, idToken);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
