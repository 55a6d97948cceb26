/*
 * Two-argument function that appends the device to the given list in place, keeping any
 * duplicates.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice

object ListAddFunction : Function2<ArrayList<ScannedDevice>, ScannedDevice, Unit> {
    override fun invoke(list: ArrayList<ScannedDevice>, device: ScannedDevice) {
        list.add(device)
    }
}
