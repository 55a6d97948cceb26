package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

public final class ConnectionConfigurationCreator implements Parcelable.Creator {

    @Override
    public final ConnectionConfiguration createFromParcel(Parcel parcel) {
        String name = null;
        String address = null;
        String peerNodeId = null;
        String nodeId = null;
        int type = 0;
        int role = 0;
        boolean enabled = false;
        boolean connected = false;
        boolean btlePriority = false;
        // end is the end position of this object's data. The loop reads field headers until it
        // reaches it.
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id. Unknown ids are skipped, so data
            // with extra fields still reads, and absent fields keep null, 0 or false.
            switch (65535 & header) {
                case 2:
                    name = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    address = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    role = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    enabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    connected = ParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    peerNodeId = ParcelReader.createString(parcel, header);
                    break;
                case 9:
                    btlePriority = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    nodeId = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading ended exactly at end, so a size mismatch is caught here rather than
        // corrupting later reads.
        ParcelReader.ensureAtEnd(parcel, end);
        // Argument order differs from field id order: field 8 (peerNodeId) comes after the booleans from
        // 6 and 7.
        return new ConnectionConfiguration(name, address, type, role, enabled, connected, peerNodeId, btlePriority, nodeId);
    }

    @Override
    public final ConnectionConfiguration[] newArray(int size) {
        return new ConnectionConfiguration[size];
    }
}
