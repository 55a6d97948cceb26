/*
 * Carries a push registration's device type through a Parcel by writing the enum's name and
 * reading it back with valueOf.
 */
package com.torsazo.android.push.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.push.PushApi;

public class PushConfig implements Parcelable {
  /**
   * Android uses this to rebuild instances and arrays from a Parcel, via the Parcel constructor.
   */
  public static final Creator<PushConfig> CREATOR = new Creator<PushConfig>() {
    @Override
    public PushConfig createFromParcel(Parcel in) {
      return new PushConfig(in);
    }

    @Override
    public PushConfig[] newArray(int size) {
      return new PushConfig[size];
    }
  };
  public PushApi.DeviceType deviceType;

  public PushConfig(PushApi.DeviceType deviceType) {
    this.deviceType = deviceType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // deviceType must not be null here, since name() is called on it.
    dest.writeString(deviceType.name());
  }

  public PushConfig(Parcel in) {
    // valueOf throws if the string is not a DeviceType name, so writer and reader must share the
    // same enum.
    deviceType = PushApi.DeviceType.valueOf(in.readString());
  }
}
