package app.core;

import android.content.Context;

/**
 * The pen SDK's app-key licence check. The recorder protocol asks it before it links to a recorder
 * (BleAgentImpl.connect, WifiAgent's join) and when it checks the recorder's serial number after the
 * handshake (BleAgentImpl.checkSn). The key this app was licensed under, and the licence service
 * that would confirm it, are in no file: this check holds no key, so no key and no serial number
 * is ever found valid and the licence is never available or enabled.
 */
public final class AppKeyValidator {
    private static final AppKeyValidator INSTANCE = new AppKeyValidator();

    private AppKeyValidator() {
    }

    public static AppKeyValidator getInstance() {
        return INSTANCE;
    }

    public static AppKeyValidator instance() {
        return INSTANCE;
    }

    /** Checks the app's key; no key is confirmed, so the check fails. */
    public boolean validate(Context context, String appKey) {
        return false;
    }

    /** Checks a recorder's serial number against the licence; with no licence it fails. */
    public boolean validateSn(Context context, String deviceId, String sn, String checkCode) {
        return false;
    }

    /** Whether a confirmed licence lets a link be opened. */
    public boolean isAvailable() {
        return false;
    }

    /** Whether the licence is confirmed and in use. */
    public boolean isEnabled() {
        return false;
    }

    /** Whether the last check confirmed the key. */
    public boolean isValid() {
        return false;
    }

    /** Checks again after the check was switched on or off; still nothing is confirmed. */
    public void refresh() {
    }
}
