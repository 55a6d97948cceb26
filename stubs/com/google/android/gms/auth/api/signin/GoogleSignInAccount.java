/*
 * Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth is not served; sign-in is a
 * service that can't be had here). Nothing in the code reads its fields, so it holds none: see
 * EmptySafeParcelable.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class GoogleSignInAccount extends EmptySafeParcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new GoogleSignInAccount();
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
