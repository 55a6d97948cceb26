/*
 * Describes one device and its live state, and flattens it into a Parcel so a device can be handed
 * between screens. The parcel holds the ten top-level fields and then the three State ints in one
 * fixed order, and the Parcel constructor reads them back in that same order. getItemType lets the
 * multi-item adapter place each device as a row.
 */
package com.torsazo.companion.aw.ui.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One smart-home device of the account as the IoT cloud lists it. In the house card and upgrade
 * lists it is the child row (item type 1) under its section (item type 0).
 */
public class DeviceItem implements MultiItemEntity, Parcelable {
    public int id;
    public String name;
    public String type;
    public String model;
    public String displayType;
    public String clientId;
    public String version;
    public String room;
    public String zone;
    public String timezone;
    /**
     * Created with the object because both parcel methods read and write state's fields directly;
     * a null state would make either of them throw a NullPointerException.
     */
    public State state = new State();

    public DeviceItem() {
    }

    protected DeviceItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
        model = in.readString();
        displayType = in.readString();
        clientId = in.readString();
        version = in.readString();
        room = in.readString();
        zone = in.readString();
        timezone = in.readString();
        // The State ints come after the ten top-level fields, in the order status, powerState,
        // signal; a new field has to be added at the same spot on both sides.
        state.status = in.readInt();
        state.powerState = in.readInt();
        state.signal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(model);
        dest.writeString(displayType);
        dest.writeString(clientId);
        dest.writeString(version);
        dest.writeString(room);
        dest.writeString(zone);
        dest.writeString(timezone);
        dest.writeInt(state.status);
        dest.writeInt(state.powerState);
        dest.writeInt(state.signal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel in) {
            return new DeviceItem(in);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };

    @Override
    public int getItemType() {
        // Fixed for every instance, so the row layout never depends on the device's type or state.
        return 1;
    }

    @Override
    public String toString() {
        // clientId, version and timezone are not printed, so this text shows less than the parcel
        // carries.
        return "DeviceItem{id=" + id + ", name=" + name + ", type=" + type + ", model=" + model
                + ", displayType=" + displayType + ", room=" + room + ", zone=" + zone
                + ", state=" + state + '}';
    }

    /**
     * status 0 is online (any other value is offline or an error); powerState 1 is on, 0 off.
     */
    public static class State {
        public int status;
        public int powerState;
        public int signal;

        @Override
        public String toString() {
            return "State{status=" + status + ", powerState=" + powerState + ", signal=" + signal + '}';
        }
    }
}
