/*
 * Represents one vendor-tagged command packet, either decoded from raw bytes or built for sending,
 * with an acknowledgement flag and a payload. Decoding splits the leading bytes into vendor,
 * command id and status. getCommandId rebuilds the wire id by restoring the acknowledgement bit,
 * and getErrorStatus reads a status back from an acknowledgement's first payload byte.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2.V1V2Commands;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2.V1V2ErrorStatus;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2.V1V2NotificationEvent;

import java.util.Arrays;
import java.util.Objects;

public class GaiaV1V2Packet extends VendorPacket
{

    public final V1V2Commands command;

    public final boolean ack;

    public final byte[] payload;


    public GaiaV1V2Packet(byte[] bytes)
    {
        // Offsets 0-1 hold the vendor, 2-3 the command id and 4 the status, so fewer than 5 bytes
        // cannot supply all three fields.
        super(ByteUtils.readUnsigned(bytes, 0, 2));

        int commandId = ByteUtils.readUnsigned(bytes, 2, 2);
        int status = ByteUtils.readUnsigned(bytes, 4, 1);
        // the top bit of the command id marks an acknowledgement
        ack = (0x8000 & commandId) > 0;
        // Example: id 0x8001 gives ack true and looks up command 0x0001 together with the status
        // byte.
        command = V1V2Commands.valueOf((0x7FFF & commandId), status);
        // The payload read starts at offset 4, the same byte the status comes from.
        this.payload = ByteUtils.copyFrom(bytes, 4);
    }

    public GaiaV1V2Packet(int vendor, V1V2Commands command)
    {
        super(vendor);
        this.command = command;
        this.ack = false;
        this.payload = new byte[] {};
    }

    public GaiaV1V2Packet(int vendor, V1V2Commands command, byte[] payload)
    {
        super(vendor);
        this.command = command;
        this.ack = false;
        // A null payload becomes an empty array, so getLength never meets null.
        this.payload = (payload == null) ? new byte[] {} : payload;
    }

    public GaiaV1V2Packet(int vendor, V1V2Commands command, V1V2ErrorStatus status)
    {
        super(vendor);
        this.command = command;
        this.ack = true;
        payload = new byte[] {(byte) status.getValue()};
    }

    public GaiaV1V2Packet(int vendor, V1V2Commands command, V1V2NotificationEvent notification)
    {
        super(vendor);
        this.command = command;
        this.ack = false;
        this.payload = new byte[] {(byte) notification.getValue()};
    }

    @Override
    public int getCommandId()
    {
        int cmd = command.getCommandId();
        // Restores the acknowledgement bit that decoding strips: command 0x0001 built as an ack
        // yields 0x8001.
        return ack ? cmd | 0x8000 : cmd;
    }

    @Override
    public byte[] getPayload()
    {
        return payload;
    }

    @Override
    public final int getLength()
    {
        return this.payload.length;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        GaiaV1V2Packet that = (GaiaV1V2Packet) o;
        return ack == that.ack && command == that.command && Arrays.equals(payload, that.payload);
    }

    @Override
    public boolean isSameCommand(VendorPacket p)
    {
        // Matches on command alone, ignoring vendor, ack flag and payload.
        return p instanceof GaiaV1V2Packet && command == ((GaiaV1V2Packet) p).command;
    }

    public V1V2Commands getCommand()
    {
        return command;
    }

    @Override
    public int hashCode()
    {
        int result = Objects.hash(super.hashCode(), command, ack);
        return 31 * result + Arrays.hashCode(payload);
    }

    public V1V2ErrorStatus getErrorStatus()
    {
        // Non-acknowledgements and empty payloads report NO_STATUS instead of reading payload[0].
        return this.isAck() && payload.length >= 1 ? V1V2ErrorStatus.valueOf(payload[0]) : V1V2ErrorStatus.NO_STATUS;
    }

    public boolean isAck()
    {
        return ack;
    }

    public boolean isNotification()
    {
        return this.command.isNotification();
    }

    @Override
    public String toString()
    {
        String vendor = ByteUtils.toHexString(getVendor());
        return "PDU{" + "vendor=" + vendor + ", command=" + this.command + '}';
    }

}
