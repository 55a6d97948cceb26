/*
 * From a map entry that groups scan results under one BluetoothDevice, returns the set's last
 * element in iteration order; an empty set throws an index error.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.bluetooth.BluetoothDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice

object LastDeviceSelector : Function1<MutableMap.MutableEntry<BluetoothDevice, MutableSet<ScannedDevice>>, ScannedDevice> {
    override fun invoke(entry: MutableMap.MutableEntry<BluetoothDevice, MutableSet<ScannedDevice>>): ScannedDevice {
        val ticpodDevices = entry.value
        val devices = ticpodDevices.toTypedArray()
        return devices[devices.size - 1]
    }
}
