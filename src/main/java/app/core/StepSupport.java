package app.core;

/**
 * Watch software that reports steps and battery to the phone.
 */
public class StepSupport {
    /**
     * The first wear version number whose watch answers the battery and step sync. Older Ticwatch 1
     * software does not, so the home screen hides both figures for it.
     */
    public static final int MIN_WEAR_VERSION = 30;
}
