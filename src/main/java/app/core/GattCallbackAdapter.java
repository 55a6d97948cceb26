/*
 * BluetoothGattCallback base with three extra hooks for start, finish and events, each empty so
 * subclasses override only what they need.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

@SuppressLint("NewApi")
public abstract class GattCallbackAdapter
        extends BluetoothGattCallback {

    public void onStart(String mac) {

    }

    public void onFinish(String mac) {

    }

    public void onEvent(BluetoothGatt gatt, String exception) {

    }
}
