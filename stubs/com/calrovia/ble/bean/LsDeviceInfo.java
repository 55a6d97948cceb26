// Stand-in for the vendor BLE health-device SDK (not served): the description of a paired or
// found device. Parcelable through app.core.LsDeviceInfoCreator, which calls the (Parcel, marker)
// constructor.
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a device's description as plain fields with getters and setters. writeToParcel writes all
 * eleven fields in a fixed order, with the boolean as 1 or 0, and the (Parcel, marker) constructor
 * reads them back in the same order and ignores the marker, so a field added to one must go into
 * the other at the same position. deviceType, password and supportedBinding have no setter, so
 * they get values only from a parcel.
 */
public class LsDeviceInfo implements Parcelable {
    private String macAddress;
    private String deviceId;
    private String deviceSn;
    private String broadcastID;
    private String deviceType;
    private String protocolType;
    private String password;
    private boolean supportedBinding;
    private String deviceName;
    private String firmwareVersion;
    private String modelNumber;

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
        deviceName = in.readString();
        firmwareVersion = in.readString();
        modelNumber = in.readString();
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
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
        dest.writeString(deviceName);
        dest.writeString(firmwareVersion);
        dest.writeString(modelNumber);
    }
}
