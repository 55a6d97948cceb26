/*
 * Immutable value that crosses the binder between the app and the wearable service. The
 * five-argument constructor is for configurations made in the app, and it leaves the
 * service-reported fields unset. The parcel order is name, address, type, role, enabled,
 * connected, peer node id, priority flag, node id. Booleans travel as ints.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the wearable service reaches the watch: the watch's Bluetooth name and address, the
 * connection type and role, whether the connection is enabled, and what the service reports
 * back about it (connected, last error, peer node id).
 */
public final class ConnectionConfiguration implements Parcelable {
    private final String name;
    private final String address;
    private final int type;
    private final int role;
    private final boolean enabled;
    private final boolean connected;
    private final String peerNodeId;
    private final boolean btlePriority;
    private final String nodeId;

    public ConnectionConfiguration(String name, String address, int type, int role, boolean enabled) {
        // The reported fields start empty: not connected, no peer node id, no priority and no node
        // id.
        this(name, address, type, role, enabled, false, null, false, null);
    }

    public ConnectionConfiguration(String name, String address, int type, int role, boolean enabled,
            boolean connected, String peerNodeId, boolean btlePriority, String nodeId) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.role = role;
        this.enabled = enabled;
        this.connected = connected;
        this.peerNodeId = peerNodeId;
        this.btlePriority = btlePriority;
        this.nodeId = nodeId;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "ConnectionConfiguration[mName=" + name + ", mAddress=" + address + ", mType=" + type
                + ", mRole=" + role + ", mEnabled=" + enabled + ", mIsConnected=" + connected
                + ", mPeerNodeId=" + peerNodeId + ", mBtlePriority=" + btlePriority
                + ", mNodeId=" + nodeId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(type);
        dest.writeInt(role);
        // Booleans are written as 1 or 0, and reading treats any non-zero int as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(connected ? 1 : 0);
        dest.writeString(peerNodeId);
        dest.writeInt(btlePriority ? 1 : 0);
        dest.writeString(nodeId);
    }

    public static final Creator<ConnectionConfiguration> CREATOR = new Creator<ConnectionConfiguration>() {
        @Override
        public ConnectionConfiguration createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads follow writeToParcel's order.
            // Reordering either side shifts every field after the change.
            return new ConnectionConfiguration(source.readString(), source.readString(), source.readInt(),
                    source.readInt(), source.readInt() != 0, source.readInt() != 0, source.readString(),
                    source.readInt() != 0, source.readString());
        }

        @Override
        public ConnectionConfiguration[] newArray(int size) {
            return new ConnectionConfiguration[size];
        }
    };
}
