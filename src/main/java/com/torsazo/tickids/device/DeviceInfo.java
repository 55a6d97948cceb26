/*
 * Describes one bound device. Instances are built from a bind protobuf message by fromBindDevice
 * or rebuilt from a Parcel. The fourteen non-transient fields go through writeToParcel and the
 * Parcel constructor in one fixed order. The transient fields mIsOnline and unread are never
 * written to the Parcel, so a rebuilt copy has false and 0. compareTo returns 0 for every pair, so
 * a stable sort such as Collections.sort keeps the list in its existing order.
 */
package com.torsazo.tickids.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.NezhaBindProto;

public class DeviceInfo implements JsonBean, Parcelable, Comparable<DeviceInfo> {
  public String deviceId;
  public String deviceName;
  public String deviceSn;
  public String model;
  public String kidsId;
  public String phone;
  public String accid;
  public String yxToken;
  public boolean isAdmin;
  public String identifier;
  public boolean isShowUpdate;
  public String imei;
  public String versionChannel;
  public String versionNumber;
  /**
   * 设备是否在线，这个字段临时变量不需要存储和传输
   */
  public transient boolean mIsOnline;
  /**
   * Not written by writeToParcel and not shown by toString, like mIsOnline.
   */
  public transient int unread;

  /**
   * Must stay public, static and named CREATOR for Parcelable lookup.
   */
  public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
    @Override
    public DeviceInfo createFromParcel(Parcel source) {
      return new DeviceInfo(source);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
      return new DeviceInfo[size];
    }
  };

  /**
   * Most fields come from the message's data sub-message, while kidsId, isAdmin and identifier
   * come from the top level. isShowUpdate is always false on a fresh copy. accid and yxToken are
   * set only when the account getter returns non-null; otherwise they stay null.
   */
  public static DeviceInfo fromBindDevice(NezhaBindProto.BindDevice mBindDevice) {
    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.deviceId = mBindDevice.getData().getDeviceId();
    deviceInfo.deviceName = mBindDevice.getData().getDeviceName();
    deviceInfo.deviceSn = mBindDevice.getData().getDeviceSn();
    deviceInfo.model = mBindDevice.getData().getModel();
    deviceInfo.kidsId = mBindDevice.getKidsId();
    deviceInfo.phone = mBindDevice.getData().getPhone();
    deviceInfo.imei = mBindDevice.getData().getImei();
    deviceInfo.isAdmin = mBindDevice.getIsAdmin();
    deviceInfo.isShowUpdate = false;
    deviceInfo.versionChannel = mBindDevice.getData().getVersionChannel();
    deviceInfo.versionNumber = mBindDevice.getData().getVersionNumber();
    if (mBindDevice.getData().getKidsYxAccount() != null) {
      deviceInfo.accid = mBindDevice.getData().getKidsYxAccount().getAccid();
      deviceInfo.yxToken = mBindDevice.getData().getKidsYxAccount().getYxToken();
    }

    deviceInfo.identifier = mBindDevice.getIdentifier();

    return deviceInfo;
  }

  public DeviceInfo() {
  }

  /**
   * Every pair compares equal, so sorting by natural order never reorders devices.
   */
  @Override
  public int compareTo(DeviceInfo deviceInfo) {
    return 0;
  }

  @Override
  public int describeContents() {
    // 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public String toString() {
    return "DeviceInfo{" +
        "deviceId='" + deviceId + '\'' +
        ", deviceName='" + deviceName + '\'' +
        ", deviceSn='" + deviceSn + '\'' +
        ", model='" + model + '\'' +
        ", kidsId='" + kidsId + '\'' +
        ", phone='" + phone + '\'' +
        ", accid='" + accid + '\'' +
        ", yxToken='" + yxToken + '\'' +
        ", isAdmin=" + isAdmin +
          ", identifier='" + identifier + '\'' +
          ", isShowUpdate=" + isShowUpdate +
          ", imei='" + imei + '\'' +
          ", versionChannel='" + versionChannel + '\'' +
          ", versionNumber='" + versionNumber + '\'' +
          '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order here is the wire format and must match the Parcel constructor field for field.
    dest.writeString(this.deviceId);
    dest.writeString(this.deviceName);
    dest.writeString(this.deviceSn);
    dest.writeString(this.model);
    dest.writeString(this.kidsId);
    dest.writeString(this.phone);
    dest.writeString(this.accid);
    dest.writeString(this.yxToken);
    // Each boolean takes one byte, 1 or 0; the reader treats any nonzero byte as true.
    dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isShowUpdate ? (byte) 1 : (byte) 0);
    dest.writeString(this.identifier);
    dest.writeString(this.imei);
    dest.writeString(this.versionChannel);
    dest.writeString(this.versionNumber);
  }

  /**
   * Reads in the same order as writeToParcel; mIsOnline and unread keep their defaults of false
   * and 0.
   */
  public DeviceInfo(Parcel in) {
    this.deviceId = in.readString();
    this.deviceName = in.readString();
    this.deviceSn = in.readString();
    this.model = in.readString();
    this.kidsId = in.readString();
    this.phone = in.readString();
    this.accid = in.readString();
    this.yxToken = in.readString();
    this.isAdmin = in.readByte() != 0;
    this.isShowUpdate = in.readByte() != 0;
    this.identifier = in.readString();
    this.imei = in.readString();
    this.versionChannel = in.readString();
    this.versionNumber = in.readString();

  }
}
