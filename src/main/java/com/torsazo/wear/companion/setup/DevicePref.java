/*
 * Stores the address and name of the device chosen for pairing in a private SharedPreferences
 * file, and rebuilds a BluetoothDevice from the saved address.
 */
package com.torsazo.wear.companion.setup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DevicePref {
    private static final String PREF_NAME = "pair_device";

    private static final String KEY_ADDR = "addr";
    private static final String KEY_NAME = "name";
    private static final String DEF_EMPTY = "";

    private SharedPreferences mPref = null;
    private final Context mContext;

    public DevicePref(Context context) {
        mContext = context;
        getPref();
    }

    /**
     * Opens the file on first use and caches it; the constructor calls this once, so later calls
     * reuse mPref.
     */
    private final SharedPreferences getPref() {
        if (mPref == null) {
            mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return mPref;
    }

    public String getAddress() {
        return getPref().getString(KEY_ADDR, DEF_EMPTY);
    }

    /**
     * Returns null when no address is saved; otherwise, the default adapter's device for that
     * address.
     */
    public BluetoothDevice getDevice() {
        BluetoothDevice device = null;
        if (!TextUtils.isEmpty(getAddress())) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getAddress());
        }

        return device;
    }

    public void saveDevice(BluetoothDevice device) {
        SharedPreferences.Editor editor = getPref().edit();
        // A null name is stored as an empty string; apply() writes asynchronously.
        editor.putString(KEY_NAME, device.getName() == null ? "" : device.getName());
        editor.putString(KEY_ADDR, device.getAddress());
        editor.apply();
    }

}
