package com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2;

/**
 * <p>The status that a GAIA V1/V2 acknowledgement carries in its first payload byte.</p>
 */
public enum V1V2ErrorStatus {
    SUCCESS(0),
    NOT_SUPPORTED(1),
    NOT_AUTHENTICATED(2),
    INSUFFICIENT_RESOURCES(3),
    AUTHENTICATING(4),
    INVALID_PARAMETER(5),
    INCORRECT_STATE(6),
    IN_PROGRESS(7),
    /**
     * <p>The acknowledgement has no status byte, or the byte is not a known status.</p>
     */
    NO_STATUS(-1);

    private final int value;

    V1V2ErrorStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V1V2ErrorStatus valueOf(byte value) {
        for (V1V2ErrorStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NO_STATUS;
    }
}
