/*
 * Stand-in for the Wear OS client's ConnectionConfiguration (Google Play services 11.x era; the
 * wearable service can't be had here). A plain Parcelable record of one configured connection to
 * a watch, read by app.core.ConnectionConfigurationCreator and written back in the same safe-parcel
 * format: 2 name, 3 address, 4 type, 5 role, 6 enabled, 7 connected, 8 peer node id,
 * 9 BLE priority, 10 node id.
 */
package com.google.android.gms.wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ConnectionConfiguration implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ConnectionConfiguration> CREATOR = new app.core.ConnectionConfigurationCreator();

    public final String name;
    public final String address;
    public final int type;
    public final int role;
    public final boolean enabled;
    public final boolean connected;
    public final String peerNodeId;
    public final boolean btlePriority;
    public final String nodeId;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, name);
        SafeParcelWriter.writeString(out, 3, address);
        SafeParcelWriter.writeInt(out, 4, type);
        SafeParcelWriter.writeInt(out, 5, role);
        SafeParcelWriter.writeBoolean(out, 6, enabled);
        SafeParcelWriter.writeBoolean(out, 7, connected);
        SafeParcelWriter.writeString(out, 8, peerNodeId);
        SafeParcelWriter.writeBoolean(out, 9, btlePriority);
        SafeParcelWriter.writeString(out, 10, nodeId);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
