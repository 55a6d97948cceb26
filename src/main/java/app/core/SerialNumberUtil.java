package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's hardware serial number and IMEI, for analytics ids. Either is withheld from apps
 * that lack the privileged phone-state permission.
 */
public final class SerialNumberUtil {
    private SerialNumberUtil() {
    }

    /**
     * The serial number, or {@link Build#UNKNOWN} when the platform withholds it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * The IMEI, or null when there is no phone or it is withheld.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }
}
