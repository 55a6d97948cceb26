/*
 * Stand-in for the phenotype experiment tokens (Google Play services 11.x class ExperimentTokens); the logging and
 * experiment services can't be had here. Nothing in the code reads its fields, so it holds none:
 * it is written as an empty safe-parcel object and read back skipping whatever fields it has.
 */
package com.google.android.gms.phenotype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.core.ParcelReader;

public class ExperimentTokens implements Parcelable {
    public static final Parcelable.Creator<ExperimentTokens> CREATOR = new Parcelable.Creator<ExperimentTokens>() {
        @Override
        public ExperimentTokens createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                ParcelReader.skipUnknownField(parcel, parcel.readInt());
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new ExperimentTokens();
        }

        @Override
        public ExperimentTokens[] newArray(int size) {
            return new ExperimentTokens[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SafeParcelWriter.finishObjectHeader(out, SafeParcelWriter.beginObjectHeader(out));
    }
}
