package app.core;

import java.util.Objects;

/**
 * Base of the GAIA packets: a vendor id, a command and a payload. The packet formats name the
 * command, length and same-command test differently; each name hands on to the other, so a
 * subclass overrides one of each pair.
 */
public abstract class VendorPacket {
    public final int vendor;

    public VendorPacket(int vendor) {
        this.vendor = vendor;
    }

    public int getVendor() {
        return vendor;
    }

    public abstract byte[] getPayload();

    public int getCommandValue() {
        return getCommandId();
    }

    public int getCommandId() {
        return getCommandValue();
    }

    public int getPayloadLength() {
        return getLength();
    }

    public int getLength() {
        return getPayloadLength();
    }

    public boolean matches(VendorPacket other) {
        return isSameCommand(other);
    }

    public boolean isSameCommand(VendorPacket other) {
        return matches(other);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((VendorPacket) o).vendor == vendor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vendor);
    }
}
