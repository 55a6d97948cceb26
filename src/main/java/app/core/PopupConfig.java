package app.core;

/** Whether the earbuds' fast-pair popups may be shown at all. */
public class PopupConfig {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        PopupConfig.enabled = enabled;
    }
}
