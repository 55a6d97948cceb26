package com.qualcomm.qti.gaiaclient.repository.connection;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;

/***************************************************************************************************
 * Representation of a device managed by the client.
 **************************************************************************************************/
public class Device implements Parcelable {
    /**
     * Required by Parcelable. It rebuilds a Device through Device(Parcel), so the state is not
     * restored.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /** The device name. */
    final public String name;
    /** The device Bluetooth address. */
    final public String bluetoothAddress;
    /** The device Bluetooth connection state. */
    public ConnectionState state;

    /**
     * Creates a Device while defining the name and Bluetooth address.
     * @param name The device name. Can be null or empty.
     * @param bluetoothAddress The device Bluetooth address. Can be null or empty.
     */
    public Device(String name, String bluetoothAddress) {
        // Every new Device starts as DISCONNECTED, including one read from a Parcel.
        this.state = ConnectionState.DISCONNECTED;
        // Null becomes "" so that name and bluetoothAddress are never null.
        this.name = name == null ? "" : name;
        this.bluetoothAddress = bluetoothAddress == null ? "" : bluetoothAddress;
    }

    /**
     * Creates a Device using an Android Bluetooth representation.
     * @param bleDevice The Android Bluetooth representation.
     */
    public Device(BluetoothDevice bleDevice) {
        // bleDevice must not be null. A null name or address from it becomes "".
        this(bleDevice.getName(), bleDevice.getAddress());
    }

    /**
     * Reads the name, then the address. This order must match writeToParcel.
     */
    public Device(Parcel src){
        this(src.readString(), src.readString());
    }

    public String getBluetoothAddress(){ return bluetoothAddress; }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Device{" + "name='" + name + '\'' + ", bluetoothAddress='" + bluetoothAddress + '\'' + ", state=" + state + '}';
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // Only the name and the address are written, in this order. The state is not written.
        dst.writeString(name);
        dst.writeString(bluetoothAddress);
    }
}
