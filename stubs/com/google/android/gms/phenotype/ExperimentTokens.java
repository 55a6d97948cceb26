/*
 * Stand-in for the phenotype experiment tokens (Google Play services 11.x class ExperimentTokens); the logging and
 * experiment services can't be had here. Nothing in the code reads its fields, so it holds none:
 * see EmptySafeParcelable.
 */
package com.google.android.gms.phenotype;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public class ExperimentTokens extends EmptySafeParcelable {
    public static final Parcelable.Creator<ExperimentTokens> CREATOR = new Parcelable.Creator<ExperimentTokens>() {
        @Override
        public ExperimentTokens createFromParcel(Parcel parcel) {
            skipObject(parcel);
            return new ExperimentTokens();
        }

        @Override
        public ExperimentTokens[] newArray(int size) {
            return new ExperimentTokens[size];
        }
    };
}
