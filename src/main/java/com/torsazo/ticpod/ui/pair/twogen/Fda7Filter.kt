/*
 * Scan filter that keeps only devices whose PairFilterDevice fakeName equals "FDA7" exactly; the
 * match is case-sensitive and a null name fails.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

object Fda7Filter : Function1<ScannedDevice, Boolean> {
    override fun invoke(device: ScannedDevice): Boolean {
        return "FDA7" == PairFilterDevice(device.device, device).fakeName
    }
}
