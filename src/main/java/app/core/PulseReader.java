package app.core;

/**
 * The 2-byte measurement status of a blood-pressure reading (low byte first), kept as its bit
 * flags.
 */
public class PulseReader {
    public final int flags;

    public PulseReader(byte[] data) {
        this.flags = ByteUtils3.toUnsignedShort(data);
    }

    @Override
    public String toString() {
        return "MeasurementStatus{flags=0x" + Integer.toHexString(flags) + "}";
    }
}
