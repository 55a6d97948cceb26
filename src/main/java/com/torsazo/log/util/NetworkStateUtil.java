/*
 * Reports the active network's ConnectivityManager type, or -1 when there is no active network.
 */
package com.torsazo.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkStateUtil {

    /**
     * Bluetooth, mobile and Wi-Fi types each map to themselves, so a listed type is returned
     * unchanged.
     */
    private static Map<Integer, Integer> networkType = new HashMap<>();

    static {
        networkType.put(ConnectivityManager.TYPE_BLUETOOTH, ConnectivityManager.TYPE_BLUETOOTH);
        networkType.put(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE);
        networkType.put(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI);
    }

    public static int getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if(activeNetInfo == null){
            return -1;
        }
        // Types missing from the map fall through to the raw value, so every branch yields the
        // active network's own type.
        if (networkType.get(activeNetInfo.getType()) == null) {
            return activeNetInfo.getType();
        } else {
            return networkType.get(activeNetInfo.getType());
        }
    }
}
