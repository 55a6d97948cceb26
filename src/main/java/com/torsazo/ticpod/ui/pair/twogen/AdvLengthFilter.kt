/*
 * Scan filter that keeps a device only when its manufacturer data is present and exactly 26 or 20
 * bytes long; null data rejects it.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice

object AdvLengthFilter : Function1<ScannedDevice, Boolean> {
    override fun invoke(device: ScannedDevice): Boolean {
        val advData = device.manufacturerData
        return if (advData == null) {
            false
        } else {
            advData.size == 26 || advData.size == 20
        }
    }
}
