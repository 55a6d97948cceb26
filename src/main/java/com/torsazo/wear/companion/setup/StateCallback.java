/*
 * Events setup fragments report to the hosting activity to advance the pairing screens.
 */
package com.torsazo.wear.companion.setup;

import android.bluetooth.BluetoothDevice;

interface StateCallback {
    void btDisable();
    void btEnable();
    void pairDevice(BluetoothDevice device);
    void pairFail(BluetoothDevice device);
    void pairSuccess();
    void setDeviceName(String name);
}
