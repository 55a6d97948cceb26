package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

/**
 * <p>The packet type field of the header in GAIA V3 packets.</p>
 */
public enum PacketType {
    /**
     * <p>The packets of this type are usually generated from the command list of the GAIA Library.
     * The acknowledgement list is not used.</p>
     */
    COMMAND(0x00),

    /**
     * <p>The packets of this type are sent from the remote device to notify an event to the host.</p>
     * <p>Each event is identified by an event ID and an optional payload. When the event ID is not
     * recognised by the GAIA Library interpreting a notification, the packet is returned for the
     * user to manage it.</p>
     */
    NOTIFICATION(0x01),

    /**
     * <p>The packets of this type are generated from the acknowledgement list of the GAIA Library
     * and are sent from the remote device to confirm a command from the host.</p>
     */
    RESPONSE(0x02),

    /**
     * <p>The packets of this type are generated from the acknowledgement list of the GAIA Library
     * and are sent from the remote device to notify an error occurred during the execution of a
     * command from the host.</p>
     */
    ERROR(0x03),

    /**
     * Marker for any value outside 0 to 3. Its own -1 is not a received type.
     */
    UNKNOWN(-1)
    ;

    /**
     * <p>The values for this enumeration.</p>
     */
    private static final PacketType[] VALUES = PacketType.values();

    /**
     * <p>Gets the packet type associated to the value given.</p>
     *
     * @param value The type value.
     * @return The packet type.
     */
    public static PacketType valueOf(int value) {
        // For example, valueOf(2) gives RESPONSE, and valueOf(4) or valueOf(-1) gives UNKNOWN.
        // Null is never returned.
        for (PacketType type : VALUES) {
            if (type.mValue == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * <p>The value for this packet type.</p>
     */
    private final int mValue;

    /**
     * <p>Initialises this type with the value specified.</p>
     *
     * @param value The type value.
     */
    PacketType(int value) {
        this.mValue = value;
    }

    /**
     * <p>Get the value associated to this packet type.</p>
     *
     * @return The value.
     */
    public int getValue() {
        // UNKNOWN returns -1, so check for it before using this as a header field.
        return mValue;
    }
}
