package com.torsazo.companion.aw.ui.ticrecorder.triton.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice recorder as the screens know it: its name, the cloud's device id, serial number,
 * firmware version and when it was bound. Passed between the recorder screens in the "params"
 * and "bleDevice" extras.
 */
public class BleDevice implements Parcelable {
    private final String name;
    private final String deviceId;
    private final String serialNumber;
    private final String version;
    private final long bindTime;

    public BleDevice(String name, String deviceId, String serialNumber, String version, long bindTime) {
        this.name = name;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.version = version;
        this.bindTime = bindTime;
    }

    protected BleDevice(Parcel in) {
        name = in.readString();
        deviceId = in.readString();
        serialNumber = in.readString();
        version = in.readString();
        bindTime = in.readLong();
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** The number the pairing screen shows: the last four characters of the serial number. */
    public String getNumber() {
        if (serialNumber == null || serialNumber.length() <= 4) {
            return serialNumber;
        }
        return serialNumber.substring(serialNumber.length() - 4);
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return version;
    }

    public long getBindTime() {
        return bindTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(deviceId);
        dest.writeString(serialNumber);
        dest.writeString(version);
        dest.writeLong(bindTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + name + ", sn=" + serialNumber + ", version=" + version + "}";
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
