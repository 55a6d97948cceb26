package app.core;

import android.net.wifi.WifiManager;

/**
 * Whether the phone's Wi-Fi can be used for setting up a plug.
 */
public class WifiUtils {
    public static boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isWifiAvailable(WifiManager wifiManager) {
        return isWifiEnabled(wifiManager);
    }
}
