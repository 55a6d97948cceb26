// Stand-in for the vendor BLE health-device SDK (not served): the description of a paired or
// found device. Parcelable through app.core.LsDeviceInfoCreator, which calls the (Parcel, marker)
// constructor.
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LsDeviceInfo implements Parcelable {
    private String macAddress;
    private String deviceId;
    private String deviceSn;
    private String broadcastID;
    private String deviceType;
    private String protocolType;
    private String password;
    private boolean supportedBinding;

    public LsDeviceInfo() {
    }

    public LsDeviceInfo(Parcel in, Object marker) {
        macAddress = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        broadcastID = in.readString();
        deviceType = in.readString();
        protocolType = in.readString();
        password = in.readString();
        supportedBinding = in.readInt() != 0;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSupportedBinding() {
        return supportedBinding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(broadcastID);
        dest.writeString(deviceType);
        dest.writeString(protocolType);
        dest.writeString(password);
        dest.writeInt(supportedBinding ? 1 : 0);
    }
}
