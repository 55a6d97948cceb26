/*
 * Stand-in for Google sign-in's SignInAccount (play-services-auth is not served; sign-in is a
 * service that can't be had here). A plain Parcelable data holder: its fields are read by
 * app.core.SignInAccountCreator and written back in the same safe-parcel format (fields 4, 7, 8).
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class SignInAccount implements Parcelable {
    public static final Parcelable.Creator<SignInAccount> CREATOR = new app.core.SignInAccountCreator();

    public final String firstString;
    public final GoogleSignInAccount account;
    public final String secondString;

    public SignInAccount(String firstString, GoogleSignInAccount account, String secondString) {
        this.firstString = firstString;
        this.account = account;
        this.secondString = secondString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 4, firstString);
        SafeParcelWriter.writeParcelable(out, 7, account, flags);
        SafeParcelWriter.writeString(out, 8, secondString);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
