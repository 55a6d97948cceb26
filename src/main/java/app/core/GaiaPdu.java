/*
 * Packet made of a vendor id kept by VendorPacket, a GaiaPacketHeader and a payload byte array. It
 * is built either from raw bytes or from separate parts. Matching compares only the header's
 * feature, while equality and hashing also cover vendor, header and payload contents.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v3.PacketType;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v3.V3Commands;

import java.util.Arrays;
import java.util.Objects;

public class GaiaPdu extends VendorPacket {
    public final byte[] payload;
    public final GaiaPacketHeader header;

    public GaiaPdu(byte[] data) {
        // Reads the vendor from the two bytes at offset 0 and the command value from the two bytes
        // at offset 2. Everything from offset 4 onward becomes the payload.
        this(ByteUtils.readInt(data, 0, 2), ByteUtils.readInt(data, 2, 2), ByteUtils.subArray(data, 4));
    }

    public GaiaPdu(int vendor, int command, byte[] payload) {
        this(vendor, new GaiaPacketHeader(command), payload);
    }

    public GaiaPdu(int vendor, GaiaPacketHeader header, byte[] payload) {
        super(vendor);
        this.header = header;
        // The payload array is stored as given, so later writes to the caller's array show through
        // getPayload and equals.
        this.payload = payload;
    }

    /**
     * @param type    packet type
     * @param vendor  vendor id
     * @param command command id
     */
    public GaiaPdu(PacketType type, int vendor, V3Commands command) {
        // An empty payload array keeps getPayloadLength at zero.
        this(vendor, new GaiaPacketHeader(type, command), new byte[0]);
    }

    /**
     * @param type    packet type
     * @param vendor  vendor id
     * @param command command id
     * @param payload payload bytes
     */
    public GaiaPdu(PacketType type, int vendor, V3Commands command, byte[] payload) {
        this(vendor, new GaiaPacketHeader(type, command), payload);
    }

    @Override
    public int getCommandValue() {
        return this.header.getHeaderValue();
    }

    @Override
    public boolean matches(VendorPacket other) {
        // Only the header feature counts: vendor, command and payload may differ, and a packet
        // that is not a GaiaPdu never matches.
        return other instanceof GaiaPdu && this.header.isSameFeature(((GaiaPdu) other).header);
    }

    @Override
    public byte[] getPayload() {
        return this.payload;
    }

    @Override
    public final int getPayloadLength() {
        return this.payload.length;
    }

    public V3Commands getCommand() {
        return this.header.getCommand();
    }

    public Feature getFeature() {
        return this.header.getFeature();
    }

    public PacketType getPacketType() {
        return this.header.getPacketType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // VendorPacket's equality runs first. Header and payload are compared after it, the
            // payload element by element.
            if (!super.equals(o)) {
                return false;
            } else {
                GaiaPdu other = (GaiaPdu) o;
                return Objects.equals(this.header, other.header) && Arrays.equals(this.payload, other.payload);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes payload contents, which agrees with the Arrays.equals in equals.
        return Objects.hash(super.hashCode(), this.header) * 31 + Arrays.hashCode(this.payload);
    }

    @Override
    public String toString() {
        return "PDU{vendor=" + ByteUtils.intToHex(this.getVendor()) + ", command=" + this.header + ", payload=" + ByteUtils.bytesToHex(this.payload) + '}';
    }
}
