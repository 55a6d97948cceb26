/*
 * getDeviceId loads the id once per process and caches it; the other getters return that same
 * value. loadDeviceId uses ANDROID_ID unless isInvalidDeviceId rejects it, then a stored
 * preference, and finally a new random UUID, which it saves. getBluetoothAddress is separate and
 * is never used as the id.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The phone's id as the app reports it: the system's ANDROID_ID, or, where that is missing or a
 * known placeholder, a random id kept in the app's preferences.
 */
public class DeviceIdUtil {

    private static final String PREFS = "device_id";
    private static final String KEY_ID = "id";
    // The value a batch of old devices returns for every phone.
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * volatile so a thread that reads a non-null id outside the lock sees it fully set; the second
     * check inside the lock stops two threads both loading it.
     */
    private static volatile String deviceId;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            synchronized (DeviceIdUtil.class) {
                if (deviceId == null) {
                    deviceId = loadDeviceId(context.getApplicationContext());
                }
            }
        }
        return deviceId;
    }

    public static String getDistinctId(Context context) {
        return getDeviceId(context);
    }

    public static String getPhoneId(Context context) {
        return getDeviceId(context);
    }

    public static String getPhoneDeviceId(Context context) {
        return getDeviceId(context);
    }

    /**
     * Rejects null or empty, the placeholder, "unknown" in any case, or an id made only of '0' and
     * '-'. For example, "0000-00" returns true, while "0a" returns false at 'a'.
     */
    public static boolean isInvalidDeviceId(String id) {
        if (TextUtils.isEmpty(id) || BROKEN_ANDROID_ID.equals(id) || "unknown".equalsIgnoreCase(id)) {
            return true;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c != '0' && c != '-') {
                return false;
            }
        }
        return true;
    }

    public static boolean needsRefresh(String id) {
        return isInvalidDeviceId(id);
    }

    /**
     * The phone's Bluetooth address, or "" without an adapter.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return "";
        }
        String address = adapter.getAddress();
        return address == null ? "" : address;
    }

    @SuppressLint("HardwareIds")
    private static String loadDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isInvalidDeviceId(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (isInvalidDeviceId(id)) {
            // apply() writes in the background, and the cached field keeps the id the same for the
            // rest of the process.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
