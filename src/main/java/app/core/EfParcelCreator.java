/*
 * Parcelable creator that rebuilds the SDK type from a Parcel and allocates arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class EfParcelCreator implements Parcelable.Creator
{

    public final Object createFromParcel(Parcel parcel)
    {
        return new com.paypal.android.sdk.ef(parcel);
    }

    public final Object[] newArray(int i)
    {
        return new com.paypal.android.sdk.ef[i];
    }
}
