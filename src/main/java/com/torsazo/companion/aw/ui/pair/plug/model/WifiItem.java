/*
 * Holds one Wi-Fi network's name, password, level, capabilities and three integer codes as public
 * fields, and carries them across component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the same seven fields in the same order, because a Parcel
 * stores values by position and not by name.
 */
package com.torsazo.companion.aw.ui.pair.plug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

public class WifiItem implements JsonBean, Parcelable {

  /**
   * Rebuilds each item through the Parcel constructor. newArray only allocates an array of nulls
   * of the requested size.
   */
  public static final Creator<WifiItem> CREATOR = new Creator<WifiItem>() {
    @Override
    public WifiItem createFromParcel(Parcel source) {
      return new WifiItem(source);
    }

    @Override
    public WifiItem[] newArray(int size) {
      return new WifiItem[size];
    }
  };
  public String ssid;
  public String password;
  public int level;
  public String capabilities;
  public int signal;
  public int encryption;
  public int cipher;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "WifiItem{"
        + "ssid='" + ssid + '\''
        + ", password='" + password + '\''
        + ", level=" + level
        + ", capabilities='" + capabilities + '\''
        + ", signal=" + signal
        + ", encryption=" + encryption
        + ", cipher=" + cipher
        + '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the Parcel layout: string, string, int, string, int, int, int. A new field has
    // to go into the same slot here and in the Parcel constructor.
    dest.writeString(ssid);
    dest.writeString(password);
    dest.writeInt(level);
    dest.writeString(capabilities);
    dest.writeInt(signal);
    dest.writeInt(encryption);
    dest.writeInt(cipher);
  }

  public WifiItem() {}

  public WifiItem(Parcel in) {
    ssid = in.readString();
    password = in.readString();
    level = in.readInt();
    capabilities = in.readString();
    signal = in.readInt();
    encryption = in.readInt();
    cipher = in.readInt();
  }
}
