package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.em;

/**
 * A Parcelable creator for the given {@link em} type.
 */
public final class EmCreator implements Parcelable.Creator<em>  {

  @Override
  public final em createFromParcel(Parcel parcel) {
    return new em(parcel);
  }

  @Override
  public final em[] newArray(int size) {
    return new em[size];
  }
}
