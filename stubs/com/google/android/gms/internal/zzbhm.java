/*
 * Stand-in for an internal holder of an int, a string and an int (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.InternalParcelCreator and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzbhm implements Parcelable {
    public static final Parcelable.Creator<zzbhm> CREATOR = new app.core.InternalParcelCreator();

    public final int firstValue;
    public final String text;
    public final int thirdValue;

    public zzbhm(int firstValue, String text, int thirdValue) {
        this.firstValue = firstValue;
        this.text = text;
        this.thirdValue = thirdValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, firstValue);
        SafeParcelWriter.writeString(out, 2, text);
        SafeParcelWriter.writeInt(out, 3, thirdValue);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
