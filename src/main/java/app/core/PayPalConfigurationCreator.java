/*
 * A Parcelable.Creator that rebuilds PayPalConfiguration objects from a parcel, and creates typed
 * arrays whose entries start as null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalConfiguration;

public final class PayPalConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
            return new PayPalConfiguration(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int len) {
            return new PayPalConfiguration[len];
    }
}
