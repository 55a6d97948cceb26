package app.core;

/**
 * Whether a smart-home device has been set up on this account before; a first setup starts with
 * the introduction step.
 */
public class PlugSetupState {
    public static boolean isCompleted() {
        return !DeviceManager.getInstance().getDevices().isEmpty();
    }
}
