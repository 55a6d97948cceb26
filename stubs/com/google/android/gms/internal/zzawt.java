/*
 * Stand-in for an internal holder of an id, a channel and extra bytes (Google Play services internal class of the 11.x era, not served).
 * A plain Parcelable data holder: its fields are read by app.core.ParcelCreator3 and written back
 * in the same safe-parcel format.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzawt implements Parcelable {
    public static final Parcelable.Creator<zzawt> CREATOR = new app.core.ParcelCreator3();

    public final int id;
    public final String channel;
    public final byte[] oemExtra;

    public zzawt(int id, String channel, byte[] oemExtra) {
        this.id = id;
        this.channel = channel;
        this.oemExtra = oemExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, id);
        SafeParcelWriter.writeString(out, 2, channel);
        SafeParcelWriter.writeByteArray(out, 3, oemExtra);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
