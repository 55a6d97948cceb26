package com.qualcomm.qti.gaiaclient.core.gaia;

/**
 * <p>The features of a GAIA device that commands and notifications belong to. The value is the
 * feature field of a GAIA V3 packet header (7 bits).</p>
 */
public enum Feature {
    /**
     * <p>The basic commands: versions, supported features and notification registration.</p>
     */
    BASIC(0x00),

    /**
     * <p>Active noise cancellation.</p>
     */
    ANC(0x01),

    /**
     * <p>Voice assistant selection.</p>
     */
    VOICE_UI(0x02),

    /**
     * <p>Device firmware upgrade.</p>
     */
    DFU(0x03),

    /**
     * <p>Marker for the commands and events the library does not implement. Its own -1 is not a
     * received feature.</p>
     */
    NOT_IMPLEMENTED(-1)
    ;

    /**
     * <p>The values for this enumeration.</p>
     */
    private static final Feature[] VALUES = Feature.values();

    /**
     * <p>Gets the feature associated to the value given.</p>
     *
     * @param value The feature value.
     * @return The feature, or null when no feature has this value.
     */
    public static Feature valueOf(int value) {
        for (Feature feature : VALUES) {
            if (feature.mValue >= 0 && feature.mValue == value) {
                return feature;
            }
        }
        return null;
    }

    /**
     * <p>The value for this feature.</p>
     */
    private final int mValue;

    Feature(int value) {
        this.mValue = value;
    }

    /**
     * <p>Get the value associated to this feature.</p>
     *
     * @return The value.
     */
    public int getValue() {
        return mValue;
    }
}
