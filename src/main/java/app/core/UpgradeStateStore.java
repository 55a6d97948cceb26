package app.core;

import android.content.SharedPreferences;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * The band this phone is paired with (the current device, as the band last described itself),
 * the assistant server's record of each band bound by serial number or QR code, and whether newer
 * firmware is known for a firmware version, kept in preferences.
 */
public final class UpgradeStateStore {
    private static final String PREFS = "band_state";
    private static final String KEY_CURRENT = "current_device";
    private static final String KEY_BOUND = "bound_";
    private static final String KEY_UPGRADE = "upgrade_";

    private UpgradeStateStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, 0);
    }

    public static LsDeviceInfo getCurrentDevice() {
        String json = prefs().getString(KEY_CURRENT, null);
        return json == null ? null : GsonUtils.fromJson(json, LsDeviceInfo.class);
    }

    public static void saveCurrentDevice(LsDeviceInfo deviceInfo) {
        prefs().edit().putString(KEY_CURRENT, GsonUtils.toJson(deviceInfo)).apply();
    }

    public static void clearCurrentDevice() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    /** The server's record of the band with this address, or null if it was never bound. */
    public static DeviceInfo2 getBoundDevice(String macAddress) {
        String json = prefs().getString(KEY_BOUND + macAddress, null);
        return json == null ? null : GsonUtils.fromJson(json, DeviceInfo2.class);
    }

    public static void saveBoundDevice(DeviceInfo2 record) {
        prefs().edit().putString(KEY_BOUND + record.mac, GsonUtils.toJson(record)).apply();
    }

    /** Whether the server offered newer firmware than this version when last asked. */
    public static boolean hasUpgrade(String firmwareVersion) {
        return prefs().getBoolean(KEY_UPGRADE + firmwareVersion, false);
    }

    public static void setHasUpgrade(String firmwareVersion, boolean hasUpgrade) {
        prefs().edit().putBoolean(KEY_UPGRADE + firmwareVersion, hasUpgrade).apply();
    }
}
