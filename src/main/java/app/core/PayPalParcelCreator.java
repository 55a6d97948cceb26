/*
 * Parcelable creator that rebuilds com.paypal.android.sdk.dq objects from a parcel and allocates
 * arrays of them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new com.paypal.android.sdk.dq(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new com.paypal.android.sdk.dq[i];
    }
}
