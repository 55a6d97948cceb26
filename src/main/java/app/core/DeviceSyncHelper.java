package app.core;

/**
 * Asks the connected band to send the data it has gathered since the last sync; the data comes
 * back as packets through the link's listener.
 */
public final class DeviceSyncHelper {
    private DeviceSyncHelper() {
    }

    public static void sync(BleState bleState, String macAddress, SettingCallback callback) {
        bleState.write(macAddress, "sync_data", null, callback);
    }
}
