package app.core;

import android.os.Build;

/**
 * Whether the app may join the plug's hotspot itself. From Android 10 on an app can no longer
 * switch the phone's Wi-Fi network, so the user joins it in the system settings instead.
 */
public class PairingCondition {
    public static boolean isMet() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
