package app.core;

import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.UUID;

/**
 * One write queued for a health device: the bytes, the service and characteristic they go to,
 * the GATT write type, the profile they carry and the kind of response the device answers with.
 */
public class GattWritePacket {
    public final byte[] data;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final int writeType;
    public final PacketProfile packetProfile;
    public final com.calrovia.ble.b.a.c responseType;

    public GattWritePacket(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType,
                           PacketProfile packetProfile, com.calrovia.ble.b.a.c responseType) {
        this.data = data;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.writeType = writeType;
        this.packetProfile = packetProfile;
        this.responseType = responseType;
    }

    public byte[] getData() {
        return data;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public int getWriteType() {
        return writeType;
    }

    public PacketProfile getPacketProfile() {
        return packetProfile;
    }

    public com.calrovia.ble.b.a.c getResponseType() {
        return responseType;
    }

    @Override
    public String toString() {
        return "GattWritePacket{characteristic=" + CharacteristicQueues.toUuidString(characteristicUuid)
                + ", writeType=" + writeType + ", profile=" + packetProfile + ", response=" + responseType
                + ", data=" + (data == null ? 0 : data.length) + " bytes}";
    }
}
