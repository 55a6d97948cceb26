/*
 * Parcelable creator that rebuilds es instances from a parcel and allocates typed es arrays of the
 * requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new com.paypal.android.sdk.es(parcel);
	}

	@Override
	public final Object[] newArray(int sizee) {
		return new com.paypal.android.sdk.es[sizee];
	}
}
