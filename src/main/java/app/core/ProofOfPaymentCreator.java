/*
 * Rebuilds ProofOfPayment objects from a Parcel through its parcel-reading constructor and
 * allocates typed arrays for the framework.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.ProofOfPayment;

public final class ProofOfPaymentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ProofOfPayment(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ProofOfPayment[i];
    }
}
