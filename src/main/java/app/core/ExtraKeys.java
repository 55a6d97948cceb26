package app.core;

/**
 * Intent extra keys of the lite watch's screens.
 */
public final class ExtraKeys {

    /**
     * The lite watch's model as an int; 1 is the model without oxygen, temperature and breathing
     * sensors.
     */
    public static final String DEVICE_TYPE = "device_type";

    private ExtraKeys() {
    }
}
